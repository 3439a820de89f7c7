/*
 * Both methods return the absolute path of the app's internal files directory, so they always
 * match.
 */
package com.mivazo.screw.utils;

import android.app.Activity;

public class FileUtils {
    public static String getDocumentDirectory(Activity activity) {
        return activity.getFilesDir().getAbsolutePath();
    }
    public static String getTemporaryDirectory(Activity activity) {
        return activity.getFilesDir().getAbsolutePath();
    }
}
