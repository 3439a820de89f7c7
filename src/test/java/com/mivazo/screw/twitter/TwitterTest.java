/*
 * Checks the plug-in's share flow end to end. tweet and chooser start ACTION_SEND intents with
 * TWEET_REQUEST_CODE; each carries the text and, when the file exists, a content URI served by the
 * app's FileProvider. The result, coming back through GameActivity, becomes a tweet:N message on
 * the callback. Because pluginCallback is a static field, setUp points it at this test's fresh
 * messages list each time.
 */
package com.mivazo.screw.twitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mivazo.screw.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private Activity activity;
    private final List<String> messages = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ExampleHost.GameActivity.class);
        Twitter.pluginCallback = messages::add;
    }

    private ShadowActivity.IntentForResult started() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Every share the plug-in starts must carry TWEET_REQUEST_CODE, since onActivityResult
        // ignores other codes, as tellsTheGameHowTheShareEnded shows.
        assertEquals(Twitter.TWEET_REQUEST_CODE, started.requestCode);
        return started;
    }

    private byte[] read(Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[256];
            // Loops until end of stream, where read returns -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    // Every check that attaches a file stands here: FileProvider keeps its first files folder.
    @Test
    public void sharesTheImageToTheChosenServiceOrTheChooser() throws Exception {
        // Four bytes are enough, because the check compares the bytes read back through the URI
        // and never decodes an image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        // Install order does not pick the target; the service index does. The checks below show
        // that no index and index 1 reach different packages.
        ExampleHost.installShareApp(activity, "com.sina.weibo.share");
        ExampleHost.installShareApp(activity, "com.twitter.android");

        Twitter.tweet(activity, "score", "shot.png");
        Intent share = started().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.twitter.android", share.getPackage());
        assertEquals("score", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // shot.png in the files folder becomes the package name plus .snapshots as authority, then
        // /files/ and the file name.
        assertEquals("content://com.mivazo.screw.snapshots/files/shot.png", uri.toString());
        assertArrayEquals(png, read(uri));

        // An absolute path to the same file yields the same URI as the bare name.
        Twitter.tweet(activity, 1, "score", file.getAbsolutePath());
        share = started().intent;
        assertEquals("com.sina.weibo.share", share.getPackage());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

        // chooser wraps the same send intent in ACTION_CHOOSER and sets no package, so the user
        // picks the app.
        Twitter.chooser(activity, "score", "shot.png");
        Intent chooser = started().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(inner.getPackage());
        assertEquals(uri, inner.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void serviceNotInstalledGetsTheChooserAndMissingFileSharesTextOnly() {
        // An unrelated share app makes a chooser possible; with none installed, noAppCanShare
        // shows that nothing is started.
        ExampleHost.installShareApp(activity, "com.other.app");

        // Index 2's app is not installed, so the plug-in falls back to the chooser. missing.png
        // does not exist, so the send carries text but no EXTRA_STREAM.
        Twitter.tweet(activity, 2, "score", "missing.png");
        Intent chooser = started().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("score", inner.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(inner.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tellsTheGameHowTheShareEnded() {
        ExampleHost.installShareApp(activity, "com.twitter.android");

        Twitter.tweet(activity, "score", "missing.png");
        Intent share = started().intent;
        // RESULT_OK maps to tweet:0; the RESULT_CANCELED answer that follows maps to tweet:1.
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null);
        Twitter.tweet(activity, "score", "missing.png");
        shadowOf(activity).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
        // A different request code is ignored, so no third message appears.
        Twitter.onActivityResult(Twitter.TWEET_REQUEST_CODE + 1, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("tweet:0", "tweet:1"), messages);
    }

    @Test
    public void noAppCanShare() {
        // With no app able to take the send, tweet reports tweet:2 at once and starts no activity.
        Twitter.tweet(activity, "score", "missing.png");

        assertEquals(Arrays.asList("tweet:2"), messages);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
