/*
 * Robolectric tests of the battery info screen. The first test sends a sticky battery broadcast
 * and a current reading, reaches the screen through the jump handler, and checks the grid cells,
 * the level text, the charging tip and the chart values sampled by the screen's timer. The second
 * drives the screen's setters directly to check health labels, power and charge mode, level
 * rounding and the voltage check. The third feeds BatteryChargeMonitor a charge reading every
 * minute and checks its record list and its time to full.
 */
package com.alsato.boost.batteryinfo.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import alsato.antivirus.boost.applock.R;

import app.battery.BatteryChargeMonitor;
import app.battery.ChargeRecordTask;
import app.jump.JumpIntentHandler;
import app.values.TripleHolder;

import com.alsato.boost.batteryinfo.ui.view.BatteryInfoGridView;

/** Battery info, reached by the "battery_info" jump, shows the figures of the sticky battery broadcast. */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoMainActivityTest {

    /**
     * Reads a grid cell's value text through the holder stored as the cell view's tag. The id is
     * the key into infoViews: 0 for health, 2 for technology and 3 for voltage in these tests.
     */
    private static String cell(BatteryInfoMainActivity a, int id) {
        android.view.View v = (android.view.View) a.infoGridView.infoViews.get(id);
        return ((BatteryInfoGridView.InfoItemHolder) v.getTag()).valueView.getText().toString();
    }

    /**
     * A real-time pause used between looper idles while waiting for the reading timer; an
     * interruption is rethrown unchecked.
     */
    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void jumpOpensBatteryInfoWithTheBroadcastFigures() {
        Context app = RuntimeEnvironment.getApplication();
        // A sticky broadcast is handed to any receiver registered later for
        // ACTION_BATTERY_CHANGED, so the screen created below still sees these figures.
        // Temperature 310 is in tenths of a degree, the platform's unit.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));

        // Current is given in microamps, as the platform reports it: 1,500,000 uA is 1500 mA.
        Shadows.shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 1500000);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity serves as host, so the test checks only which screen the jump starts.
        JumpIntentHandler.jumpToFeatureIfNeeded(host, new Intent("jump_feature")
                .putExtra("to_feature", "battery_info").putExtra("from_ui", "test"));
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(BatteryInfoMainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BatteryInfoMainActivity> c = Robolectric.buildActivity(BatteryInfoMainActivity.class, next).setup();
        BatteryInfoMainActivity a = c.get();
        ShadowLooper.idleMainLooper();
        assertEquals("GOOD", cell(a, 0));
        assertEquals("Li-ion", cell(a, 2));
        assertEquals("4200 mV", cell(a, 3));
        // Level 60 on a scale of 100 shows as 60%.
        assertEquals("60%", a.chargingText.getText().toString());
        // While charging the tip is shown half a second later, after the scroll to the top.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(a.getString(R.string.text_tip_charging), a.estimateView.titleTextView.getText().toString());

        // The screen's reading timer samples current (uA scaled to mA), temperature and voltage.
        for (int i = 0; i < 50 && a.currentChartView.leftValueText.getText().length() == 0; i++) {
            // Up to 50 rounds of 100 ms, about 5 seconds, until the current chart shows a value.
            sleep();
            ShadowLooper.idleMainLooper();
        }
        // 1,500,000 uA divided by 1000 gives 1500.0 mA, and 310 tenths give 31.0 degrees. 4200 mV
        // times 1500 mA is 6,300,000, which divided by a million gives 6.30 W.
        assertEquals("1500.0", a.currentChartView.leftValueText.getText().toString());
        assertEquals("31.0", a.temperatureChartView.leftValueText.getText().toString());
        assertEquals("6.30 Watt", a.estimateView.powerTextView.getText().toString());
        // Takes the screen through pause, stop and destroy before the test ends.
        c.pause().stop().destroy();
    }

    @Test
    public void healthLabelsAndChargeMode() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        BatteryInfoMainActivity a = Robolectric.buildActivity(BatteryInfoMainActivity.class).setup().get();
        // setMode takes a health constant and writes its label into cell 0.
        a.setMode(BatteryManager.BATTERY_HEALTH_OVERHEAT);
        assertEquals("OVERHEAT", cell(a, 0));
        a.setMode(BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE);
        assertEquals("OVER VOLTAGE", cell(a, 0));
        a.setMode(99);
        assertEquals("UNDEFINED", cell(a, 0));
        // Power is voltage (mV) times current (mA): 10 W and above is quick charge.
        a.bindPresenter(new TripleHolder(2500f, 30f, 4000));
        // 2500 mA times 4000 mV is 10,000,000, or 10.00 W. That is exactly the threshold, and it
        // counts as quick charge.
        assertEquals("10.00 Watt", a.estimateView.powerTextView.getText().toString());
        assertEquals(a.getString(R.string.quick_charge), a.estimateView.chargeModeTextView.getText().toString());
        // 2000 times 4000 gives 8 W, below 10, so the mode is normal charge.
        a.bindPresenter(new TripleHolder(2000f, 30f, 4000));
        assertEquals(a.getString(R.string.normal_charge), a.estimateView.chargeModeTextView.getText().toString());
        // The level's fraction is dropped.
        a.setScale(87.9f);
        assertEquals("87%", a.chargingText.getText().toString());
        try {
            a.bindPresenter(new TripleHolder(100f, 30f, -1));
            throw new AssertionError("negative voltage accepted");
        } catch (IllegalArgumentException expected) {
            // A negative voltage is refused.
        }
    }

    @Test
    public void chargeTimeComesFromTheNewestChargeRecords() {
        BatteryChargeMonitor monitor = BatteryChargeMonitor.getInstance(RuntimeEnvironment.getApplication());
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // A discharging reading at 19 % comes first, so the charging readings below start from a
        // state that is not charging.
        monitor.onBatteryChanged(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, 19)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // A reading a minute while charging, 1 % up each time, from 20 % to 80 %: 61 readings.
        for (int level = 20; level <= 80; level++) {
            monitor.onBatteryChanged(new Intent(battery).putExtra(BatteryManager.EXTRA_LEVEL, level)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
            // Records one sample per loop and then moves the clock on a minute, which gives the
            // rate of 1 % a minute.
            new ChargeRecordTask(monitor).run();
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        }
        // The list keeps the newest 60, and 1 % a minute leaves 20 minutes to full.
        assertEquals(60, monitor.chargeRecords.size());
        // The 61 samples run from 20 % to 80 %; the oldest, 20, is dropped, so the first record
        // kept is 21.
        assertEquals(21f, monitor.chargeRecords.get(0).ratio, 0f);
        assertEquals(TimeUnit.MINUTES.toMillis(20), monitor.chargeTimeMillis);
    }
}
