/*
 * Reaches the screen check from the screen card of the device status screen. Tapping a palette
 * swatch must repaint the full-screen background. Back must first hide a visible palette and only
 * then finish. Memory figures are set first so the status screen has values to show.
 */
package com.alsato.boost.screencheck.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.alsato.boost.devicestatus.ui.view.InfoCard;

import alsato.antivirus.boost.applock.R;

/** Screen check, opened from the device status screen card: the palette changes the full-screen colour. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCheckActivityTest {

    /**
     * Reads the colour of the background view; it assumes a ColorDrawable and throws
     * ClassCastException otherwise.
     */
    private static int background(ScreenCheckActivity a) {
        return ((ColorDrawable) a.backgroundView.getBackground()).getColor();
    }

    @Test
    public void openedFromDeviceStatusAndPaletteChangesTheColour() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB available, written as 4 and 1 shifted left by 30 bits.
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 30;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        ActivityController<DeviceStatusActivity> status = Robolectric.buildActivity(DeviceStatusActivity.class).setup();
        InfoCard screenCard = status.get().findViewById(R.id.ic_screen);
        screenCard.actionButton.performClick();
        Intent next = Shadows.shadowOf(status.get()).getNextStartedActivity();
        assertEquals(ScreenCheckActivity.class.getName(), next.getComponent().getClassName());
        // The status activity is torn down before the next one is built from the captured intent.
        status.pause().stop().destroy();

        ScreenCheckActivity check = Robolectric.buildActivity(ScreenCheckActivity.class, next).setup().get();
        // The screen opens on the first swatch, red.
        assertEquals(check.getColor(R.color.red), background(check));
        // Swatches in order: red, green, blue, pink, yellow, cyan, black, white.
        check.palettePickerView.getChildAt(1).performClick();
        assertEquals(check.getColor(R.color.green), background(check));
        check.palettePickerView.getChildAt(7).performClick();
        assertEquals(check.getColor(R.color.white), background(check));

        // With the palette shown, back hides it first; the next back leaves the screen.
        check.paletteVisible = true;
        // The flag is set directly rather than through the UI; this first press should only hide
        // the palette.
        check.onBackPressed();
        // Idling runs whatever the press posted before checking that the activity is still open.
        ShadowLooper.idleMainLooper();
        assertFalse(check.isFinishing());
        check.onBackPressed();
        assertTrue(check.isFinishing());
    }
}
