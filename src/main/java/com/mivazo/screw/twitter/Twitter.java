/*
 * Shares a text message, plus an image when the given file exists, through an image/png
 * ACTION_SEND intent started for a result, and turns that result into a status for pluginCallback.
 * The tweet overloads post to the UI thread and hand a package prefix from ServiceMap to
 * tweetInternal, which sends straight to the first matching app and otherwise falls back to a
 * chooser; chooser always shows the chooser. The host activity has to forward its onActivityResult
 * here and set pluginCallback first, because callback calls it directly.
 */
package com.mivazo.screw.twitter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.mivazo.screw.utils.PluginCallback;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shares a message and optional image through ACTION_SEND and reports the outcome to pluginCallback
 * as "tweet:<status>": 0 ok, 1 cancel, 2 error.
 */
public class Twitter {

    public static final String TAG = "";
    public static final int TWEET_REQUEST_CODE = 0x2178;
    /**
     * Service number to package-name prefix; tweetInternal matches installed apps by prefix, so
     * one entry covers every package beginning with it.
     */
    public static HashMap<Integer, String> ServiceMap = new HashMap<Integer, String>();
    /**
     * Set by the game to learn how each share ended.
     */
    public static PluginCallback pluginCallback;

    static {

        // Twitter ordinal
        ServiceMap.put(0, "com.twitter");

        // Sina Weibo ordinal
        ServiceMap.put(1, "com.sina.weibo");

        // Tencent Weibo ordinal
        ServiceMap.put(2, "com.tencent.microblog");
    }

    /**
     * service must be a ServiceMap key; for example 1 targets apps whose package starts with
     * com.sina.weibo. The work is posted to the UI thread.
     */
    public static void tweet(Activity activity, int service, String message, String fullpath) {
        final Activity a = activity;
        final int s = service;
        final String m = message;
        final String p = fullpath;

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tweetInternal(a, ServiceMap.get(s), m, p);
            }
        });
    }

    /**
     * Same as the overload above with service fixed at 0, the com.twitter prefix.
     */
    public static void tweet(Activity activity, String message, String fullpath) {
        final Activity a = activity;
        final String m = message;
        final String p = fullpath;

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tweetInternal(a, ServiceMap.get(0), m, p);
            }
        });
    }

    private static void tweetInternal(Activity activity, String service, String message, String fullpath) {
        // Create TwitterIntent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, message);

        // Relative paths resolve under the files directory, so shot.png becomes
        // <filesDir>/shot.png; absolute paths are used unchanged.
        File file = new File(fullpath);
        if (!file.isAbsolute()) {
            String abspath = activity.getFilesDir() + "/" + fullpath;
            file = new File(abspath);
        }
        // Stays null if the file is missing or no content URI can be made; the share then carries
        // text only and no URI grants are made.
        Uri uri = null;
        // Attach image
        if (file.exists()) {
            try {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".snapshots", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("screw.twitter", "Not found " + file.getAbsolutePath());
        }

        // Find service.
        // If service isn't found launch chooser.
        boolean found = false;
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        // No app accepts an image/png send, so status 2 is reported at once and nothing is shown.
        if (activityList.size() == 0) {
            callback(2); // error
            return;
        }

        // Read and write access to the image is granted to each listed app up to the first match,
        // where the loop stops; the match lowercases the package and tests the prefix, so
        // com.twitter.android matches com.twitter.
        for (ResolveInfo app : activityList) {
            if (uri != null) {
                activity.grantUriPermission(app.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (app.activityInfo.packageName.toLowerCase(Locale.US).startsWith(service)) {
                intent.setPackage(app.activityInfo.packageName);
                found = true;
                break;
            }
        }

        // Show tweet composer
        if (found) {
            // setPackage sends straight to the matched app; without a match the chooser lists
            // every handler. Both paths return their result under TWEET_REQUEST_CODE.
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, intent, TWEET_REQUEST_CODE);
        } else {
            // if required service is not found show ChooserActivity
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, Intent.createChooser(intent, ""), TWEET_REQUEST_CODE);
        }
    }

    /**
     * Builds the same intent but always shows the chooser, runs on the calling thread, grants no
     * URI access and never reports status 2 itself.
     */
    public static void chooser(Activity activity, String message, String fullpath) {
        // Create TwitterIntent
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_TEXT, message);

        File file = new File(fullpath);
        if (!file.isAbsolute()) {
            String abspath = activity.getFilesDir() + "/" + fullpath;
            file = new File(abspath);
        }
        // Attach image
        if (file.exists()) {
            try {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".snapshots", file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.d("screw.twitter", "Not found " + file.getAbsolutePath());
        }

        // Show ChooserActivity
        safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(activity, Intent.createChooser(intent, ""), TWEET_REQUEST_CODE);
    }

    /**
     * Only RESULT_OK becomes 0; RESULT_CANCELED or any other result code becomes 1, and results
     * with other request codes are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == TWEET_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                callback(0); // ok
            } else {
                Log.d(TAG, "Tweet CANCEL");
                callback(1); // cancel
            }
        }
    }

    private static void callback(int status) {
        pluginCallback.OnNativeMessage("tweet:" + status);
    }

    // Logs the call and skips a null intent before starting the activity
    public static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
