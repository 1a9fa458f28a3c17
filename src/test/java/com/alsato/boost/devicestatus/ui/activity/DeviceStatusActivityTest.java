package com.alsato.boost.devicestatus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import app.temperature.TemperatureReader;

import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;

import alsato.antivirus.boost.applock.R;

/** Device status: CPU temperature, RAM and storage figures from the values made for the run. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusActivityTest {

    /**
     * Memory, storage and battery figures are set before the activity starts, so the shown text
     * can be checked exactly.
     */
    @Test
    public void showsTemperatureRamAndStorageFromTheSystemValues() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 4 GB total with 1 GB free: 3 GB used, 75 %.
        mi.totalMem = 4L << 30;
        mi.availMem = 1L << 30;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        // 4096-byte blocks: 262144 blocks = 1 GB, a quarter of them free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 65536, 65536);
        // The battery extra is in tenths of a degree: 365 is 36.5, shown as 36℃.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", 365));
        // The host's own thermal files are not the phone's: take the code's path for unreadable ones.
        TemperatureReader.readFailed = true;

        ActivityController<DeviceStatusActivity> c = Robolectric.buildActivity(DeviceStatusActivity.class).setup();
        DeviceStatusActivity activity = c.get();
        // The CPU task runs on the activity's own timer thread and posts to the main looper.
        String ram = "";
        // Waits up to 50 × 100 ms (5 s) for the RAM text. Idling 10 ms at a time runs what the
        // timer thread posted.
        for (int i = 0; i < 50 && ram.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            ram = activity.ramInfoTextView.getText().toString();
        }
        assertEquals("Ram usage info Used total usage 3.0 GB 4.0 GB", ram);
        assertEquals(75, activity.ramProgressBar.getProgress());
        assertTrue(activity.cpuInfoTextView.getText().toString(), activity.cpuInfoTextView.getText().toString().contains("36\u2103"));
        // 1 GB minus the 256 MB free (65536 blocks) leaves 768 MB, 75 %.
        assertEquals("Storage usage info Used total usage 768.0 MB 1.0 GB", activity.storageInfoTextView.getText().toString());
        assertEquals(75, activity.storageProgressBar.getProgress());

        activity.findViewById(R.id.tv_clean).performClick();
        assertEquals(PrepareScanJunkActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        c.pause().stop().destroy();
    }
}
