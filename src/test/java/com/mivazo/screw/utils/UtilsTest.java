/*
 * Drives each Utils helper against a Robolectric activity and reads the outcome from shadows:
 * started intents, the latest dialog or toast, manifest values and screen qualifiers. The helpers
 * that post work to the main looper are the dialog, toast and review flow, and each is followed by
 * an idle before its effect is checked. Callback messages collect in the messages list as dialog:N
 * or review:N.
 */
package com.mivazo.screw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.mivazo.screw.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Activity activity;
    private final List<String> messages = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(ExampleHost.GameActivity.class);
    }

    private AlertDialog dialog(String cancel, String more) {
        // Shows a dialog with OK plus the given cancel and more labels, and idles so
        // getLatestDialog returns it; each call makes a new dialog.
        Utils.showAlertDialog(activity, messages::add, "title", "message", "OK", cancel, more);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void opensAnInstalledApp() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(game);
        // The package is both installed and given a launcher activity, so the app is known and can
        // be started; the started intent carries the launcher category.
        ExampleHost.installApp(activity, "com.other.game", new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"));

        assertTrue(Utils.isAppInstalled(activity, "com.other.game"));
        assertFalse(Utils.isAppInstalled(activity, "com.missing.game"));
        // Opening an app that is not installed starts nothing instead of throwing.
        Utils.openApp(activity, "com.missing.game");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Utils.openApp(activity, "com.other.game");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.other.game", started.getComponent().getPackageName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void opensProfilesInTheAppElseOnTheWeb() {
        // With checkActivities on, starting an intent that nothing resolves throws, so only URIs
        // registered below can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        ExampleHost.installApp(activity, "browser", new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/screw")));
        ExampleHost.installApp(activity, "browser", new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/screw")));

        // Only the browser entries resolve at this point, and the test expects the helpers to end
        // on the web addresses.
        Utils.openTwitter(activity, "screw");
        assertEquals("https://twitter.com/screw", shadowOf(activity).getNextStartedActivity().getDataString());
        Utils.openFacebook(activity, "screw");
        assertEquals("http://facebook.com/screw", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the apps' own schemes resolve, the same calls open those deep links instead.
        ExampleHost.installApp(activity, "com.twitter.android", new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=screw")));
        ExampleHost.installApp(activity, "com.facebook.katana", new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/screw")));
        Utils.openTwitter(activity, "screw");
        assertEquals("twitter://user?screen_name=screw", shadowOf(activity).getNextStartedActivity().getDataString());
        Utils.openFacebook(activity, "screw");
        assertEquals("fb://page/screw", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void finishesTheActivity() {
        Utils.finishActivity(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsAToast() {
        Utils.showToast(activity, "saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tellsTheManifestsVersionAndPackage() {
        // Expected values are those of the app under test: version code 1, name 1.0, package
        // com.mivazo.screw.
        assertEquals(1, Utils.getAppVersionCode(activity));
        assertEquals("1.0", Utils.getAppVersionName(activity));
        assertEquals("com.mivazo.screw", Utils.getPackageName(activity));
    }

    @Test
    public void eachDialogButtonReportsItsIndex() {
        // Positive, negative and neutral map to indexes 0, 1 and 2. A fresh dialog is shown for
        // each click because a click dismisses the dialog.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            dialog("Cancel", "More").getButton(button).performClick();
        }
        // Messages may be delivered through the main looper, so it is idled before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("dialog:0", "dialog:1", "dialog:2"), messages);
    }

    @Test
    public void emptyOrNullButtonsAreLeftOut() {
        // An empty cancel label and a null more label both leave their buttons hidden, while OK
        // stays visible.
        AlertDialog dialog = dialog("", null);

        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }

    @Test
    public void reviewFlowEndsWithReview0() {
        // The review tasks complete at once, and the callback gets review:0 once the looper runs
        // their listeners.
        Utils.showReviewFlow(activity, messages::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("review:0"), messages);
    }

    @Test
    public void advertisingIdOffTheMainThreadOnly() throws Exception {
        // On the main thread the id client throws, and Utils answers with an empty string.
        assertEquals("", Utils.getAdvertisingId(activity));

        AtomicReference<String> id = new AtomicReference<String>();
        // A worker thread is not the main looper's thread, so the client returns its id and the
        // result is not empty.
        Thread worker = new Thread(() -> id.set(Utils.getAdvertisingId(activity)));
        worker.start();
        worker.join();
        assertNotEquals("", id.get());
    }

    @Test
    public void phoneIsNoTablet() {
        // Default qualifiers describe a phone, so screenType gives phone.
        assertEquals("phone", Utils.screenType(activity));
        assertFalse(Utils.isTablet(activity));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void sw600dpIsATablet() {
        assertTrue(Utils.isTablet(activity));
    }
}
