/*
 * Checks Vibrator.vibrate through the shadow of the default vibrator that VibratorManager hands
 * out: a call with 40 starts a vibration of 40 milliseconds.
 */
package com.mivazo.screw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.VibratorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VibratorTest {
    @Test
    public void vibratesOnce() {
        Context context = RuntimeEnvironment.getApplication();
        android.os.Vibrator system = context.getSystemService(VibratorManager.class).getDefaultVibrator();

        Vibrator.vibrate(context, 40);
        assertTrue(shadowOf(system).isVibrating());
        assertEquals(40, shadowOf(system).getMilliseconds());
        // A second call replaces the recorded duration with 60, and the extra argument does not
        // change it.
        Vibrator.vibrate(context, 60, 128);
        assertEquals(60, shadowOf(system).getMilliseconds());
    }
}
