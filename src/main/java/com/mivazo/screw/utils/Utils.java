/*
 * Static helpers that callers use with their current Activity: launching other apps or social
 * profiles, finishing the activity, toasts, version and device queries, a modal dialog and the
 * in-app review flow. Methods that touch the UI post a Runnable to the UI thread, while the query
 * methods run on the caller's thread. Dialog and review outcomes reach the caller through
 * PluginCallback as dialog:<index> and review:0.
 */
package com.mivazo.screw.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.mivazo.screw.R;
import com.safedk.android.utils.Logger;

public class Utils {
    /**
     * Launches only an installed package. getLaunchIntentForPackage returns null for a package
     * with no launcher activity, and then nothing happens; any exception is swallowed, so every
     * failure is silent to the caller.
     */
    public static void openApp(Activity activity, String packageName) {
        final Activity a = activity;
        final String appPackage = packageName;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(isAppInstalled(a, appPackage)) {
                    Intent intent;
                    PackageManager manager = a.getPackageManager();
                    try {
                        intent = manager.getLaunchIntentForPackage(appPackage);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(a, intent);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }


    /**
     * Tries the app's user URI first; startActivity throws when no app handles the twitter scheme,
     * and the catch then opens the web profile instead. The fallback call sits outside the try, so
     * an exception from it propagates.
     */
    public static void openTwitter(Activity activity, String name) {
        final Activity a = activity;
        final String userId = name;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + userId));
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(a, intent);
                } catch (Exception e) {
                    // Twitter app not installed
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(a, new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + userId)));
                }
            }
        });
    }

    public static void openFacebook(Activity activity, String name) {
        final Activity a = activity;
        final String userId = name;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + userId));
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(a, intent);
                } catch (Exception e) {
                    // Facebook app not installed
                    safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(a, new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/" + userId)));
                }
            }
        });
    }

    // Logs the call and skips a null intent before starting the activity
    private static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * runOnUiThread runs the finish at once when already on the UI thread and posts it otherwise.
     */
    public static void finishActivity(Activity activity) {
        final Activity a = activity;
        a.runOnUiThread(new Runnable() {
            public void run() {
                a.finish();
            }
        });
    }

    /**
     * Posting to the UI thread lets callers on any thread show a short toast.
     */
    public static void showToast(Activity activity, String message) {
        final Activity a = activity;
        final String msg = message;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Any lookup exception, including a package not found, yields false.
     */
    public static boolean isAppInstalled(Activity activity, String packageName)
    {
        PackageManager manager = activity.getPackageManager();
        try {
            manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns -1 when the app's own package lookup fails.
     */
    public static int getAppVersionCode(Activity activity) {
        int versionCode = -1;

        PackageManager manager = activity.getPackageManager();
        PackageInfo info;

        try
        {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = info.versionCode;


        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns an empty string when the app's own package lookup fails.
     */
    public static String getAppVersionName(Activity activity) {
        String version = "";

        PackageManager manager = activity.getPackageManager();
        PackageInfo info;

        try
        {
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * The dialog is built and shown on the UI thread.
     */
    public static void showAlertDialog(Activity activity, PluginCallback pluginCallback, String title, String message, String okButton, String cancelButton, String moreButton) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowAlertDialog(activity, pluginCallback, title, message, okButton, cancelButton, moreButton);
            }
        });
    }

    /**
     * Button indexes are fixed: the positive button is always added and reports 0, while negative
     * (1) and neutral (2) are added only when their labels are non-null and non-empty, so passing
     * empty cancel and more labels gives a single-button dialog.
     */
    static void doShowAlertDialog(final  Activity activity, final PluginCallback pluginCallback, String title, String message, String okButton, String cancelButton, String moreButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onDialogClicked(pluginCallback, 0);
            }
        });
        if (cancelButton != null && cancelButton.length() > 0) {
            builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onDialogClicked(pluginCallback, 1);
                }
            });
        }
        if (moreButton != null && moreButton.length() > 0) {
            builder.setNeutralButton(moreButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    onDialogClicked(pluginCallback, 2);
                }
            });
        }
        // Without this, back or an outside tap would close the dialog and no dialog:<index>
        // message would be sent.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The neutral button, for example, sends dialog:2; pluginCallback must be non-null here.
     */
    static void onDialogClicked(PluginCallback pluginCallback, int index) {
        Log.d("Utils", "onDialogClicked " + index);
        String message = "dialog:" + index;
        pluginCallback.OnNativeMessage(message);
    }

    /**
     * Works in two asynchronous steps: requestReviewFlow fetches a ReviewInfo, and only on success
     * is the flow launched on the activity. review:0 is sent when the launched flow completes,
     * whatever the user did, while a failed request only logs, so no message arrives on that path.
     */
    public static void showReviewFlow(Activity activity, PluginCallback pluginCallback) {

        final Activity a = activity;
        final PluginCallback pCallback = pluginCallback;
        // The same manager instance is captured by the listener below to launch the flow with the
        // ReviewInfo it produced.
        ReviewManager manager = ReviewManagerFactory.create(a);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    Log.d("Utils", "Got ReviewInfo");
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(a, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d("Utils", "Review flow complete");
                            pCallback.OnNativeMessage("review:0");
                        }
                    });

                } else {
                    Log.e("Utils", "Failed to get ReviewInfo");
                    // There was some problem, continue regardless of the result.
                }
            }

        });
    }

    /**
     * getAdvertisingIdInfo blocks and throws when called on the main thread, so this belongs on a
     * background thread; any failure is logged and leaves the result as an empty string.
     */
    public static String getAdvertisingId(Activity activity){
        String id = "";
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            id = info.getId();
        } catch (Exception e) {
            Log.e("Utils", "Failed to get advertising id " + e.getMessage());
        }
        return id;
    }

    /**
     * The screen_type string resource is resolved for the current configuration.
     */
    public static String screenType(Activity activity) {
        return activity.getResources().getString(R.string.screen_type);
    }

    /**
     * Any value other than phone counts as a tablet, including an empty or unexpected resource
     * value.
     */
    public static boolean isTablet(Activity activity) {
        return !"phone".equals(screenType(activity));
    }

    public static String getPackageName(Activity activity) {
        return activity.getApplicationContext().getPackageName();
    }
}
