/*
 * Vibrates the device for a duration, picking the platform API by SDK level. From API 31 the
 * default vibrator comes from VibratorManager, otherwise from the older vibrator service; above
 * API 26 a one-shot VibrationEffect carries the duration and amplitude.
 */
package com.mivazo.screw.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.VibratorManager;

public class Vibrator {

    static android.os.Vibrator getSystemVibrator(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            VibratorManager vibratorManager = (VibratorManager) context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            return vibratorManager.getDefaultVibrator();
        } else {
            return (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public static void vibrate(Context context, long duration){
        // The test is strictly greater than O (API 26), so on API 26 itself the legacy
        // vibrate(long) runs.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
            getSystemVibrator(context).vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE));
        }else {
            getSystemVibrator(context).vibrate(duration);
        }
    }

    /**
     * On the legacy path the amplitude argument is dropped and only the duration is used.
     */
    public static void vibrate(Context context, long duration, int amplitude) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O) {
            getSystemVibrator(context).vibrate(VibrationEffect.createOneShot(duration, amplitude));
        }else {
            getSystemVibrator(context).vibrate(duration);
        }
    }
}
