/*
 * Checks that FileUtils puts both document and temporary files in the activity's files folder,
 * compared as absolute path strings; ExampleHost relies on this when it writes shot.png for tweet
 * to find by name.
 */
package com.mivazo.screw.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mivazo.screw.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void documentsAndTemporaryFilesLiveInTheFilesFolder() {
        Activity activity = Robolectric.setupActivity(ExampleHost.GameActivity.class);
        String files = activity.getFilesDir().getAbsolutePath();

        assertEquals(files, FileUtils.getDocumentDirectory(activity));
        assertEquals(files, FileUtils.getTemporaryDirectory(activity));
    }
}
