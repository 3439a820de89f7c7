/*
 * Runs the whole host flow once under Robolectric and prints what happens instead of asserting it.
 * It writes a PNG to the document folder, installs a share app, tweets the image and feeds the
 * share app's answer back through the activity. It then opens a three-button dialog and the review
 * flow. GameActivity is also the activity the other tests start, because it routes
 * onActivityResult to Twitter, and that is how the plug-in callback learns how a share ended.
 */
package com.mivazo.screw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;

import com.mivazo.screw.twitter.Twitter;
import com.mivazo.screw.utils.FileUtils;
import com.mivazo.screw.utils.PluginCallback;
import com.mivazo.screw.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The game's part, in its shortest form: mvn -B test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    /** The game's Activity: it hands the share app's answer on to the plug-in. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forwarding Twitter never sees the share app's answer, so receiveResult
            // in the tests would produce no callback message.
            Twitter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Installs an app whose activity handles the intent. */
    public static void installApp(Activity activity, String packageName, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        // Registers the app with the shadow package manager, so queries for this intent resolve to
        // it without any real install.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Installs a share app that takes image/png sends. */
    public static void installShareApp(Activity activity, String packageName) {
        // Used before each tweet: with no share app installed, the plug-in reports tweet:2 and
        // starts nothing, as TwitterTest shows.
        installApp(activity, packageName, new Intent(Intent.ACTION_SEND).setType("image/png"));
    }

    @Test
    public void run() throws Exception {
        GameActivity activity = Robolectric.setupActivity(GameActivity.class);
        PluginCallback callback = message -> System.out.println("callback: " + message);
        Twitter.pluginCallback = callback;

        // FileUtilsTest shows the document directory is the files folder, so the bare name
        // shot.png given to tweet is found there.
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getDocumentDirectory(activity), "shot.png"))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        installShareApp(activity, "com.twitter.android");
        Twitter.tweet(activity, "My score", "shot.png");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("share: " + share.intent + " " + share.intent.getExtras());
        // RESULT_OK makes the callback print tweet:0, the mapping TwitterTest checks.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);

        Utils.showAlertDialog(activity, callback, "Rate us", "Enjoying the game?", "Yes", "No", "Later");
        // Idling runs the posted work, so the dialog exists before getLatestDialog looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        Utils.showReviewFlow(activity, callback);
        // The review tasks finish at once, and idling lets their listeners run; UtilsTest expects
        // review:0 from this flow.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
