package com.alsato.boost.batteryinfo.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import alsato.antivirus.boost.applock.R;

import java.util.Timer;

import app.battery.BatteryAverageTracker;
import app.battery.BatteryChargeMonitor;
import app.battery.BatteryInfoTask;
import app.core2.ThLogger;
import app.values.BooleanHolder;
import app.values.DurationHolder;
import app.values.FloatHolder;
import app.values.TimestampHolder;
import app.values.TripleHolder;
import app.view.ContextView;
import mvp.BasePresenter;

/**
 * Presenter of the battery info screen. When the screen starts it brings the battery monitor up to
 * date with the sticky battery broadcast and shows health, type, voltage, level, charging state and
 * the time estimate; afterwards it follows the monitor's events. While the screen is started it reads
 * current, temperature and voltage every second and keeps the chart history: every reading for
 * the one-minute chart, one a minute for the one-hour chart and one an hour for the 24-hour chart.
 */
public class BatteryInfoMainPresenter extends BasePresenter<ContextView> {
    public static final ThLogger LOG = ThLogger.forClass(BatteryInfoMainPresenter.class);

    /**
     * Elapsed-realtime of the last sample kept for the one-hour and the 24-hour chart; shared by
     * every visit of the screen, like the history itself.
     */
    public static long lastMinuteSampleTime = 0;
    public static long lastHourSampleTime = 0;

    public BatteryChargeMonitor monitor;
    public Timer readingTimer;

    @Override
    public void attachView(ContextView view) {
        // The monitor is taken here and used unchecked in onStart, so attachView must run before
        // onStart.
        monitor = BatteryChargeMonitor.getInstance(view.getContext());
    }

    /**
     * Runs once the screen has its views: the state is shown, and events and readings are followed
     * until onStop.
     */
    @Override
    public void onStart() {
        ContextView view = getView();
        // Without a view nothing is registered or scheduled; onStop copes with that.
        if (view == null) {
            return;
        }
        // Registered before the monitor is updated, so the events the update posts already reach
        // this presenter.
        EventBus.getDefault().register(this);

        Intent batteryIntent = monitor.getBatteryIntent();
        // Changes of level or charging state are posted as events, which this presenter shows.
        monitor.onBatteryChanged(batteryIntent);
        // With no sticky battery broadcast, health, technology and voltage keep whatever the view
        // showed before.
        if (batteryIntent != null) {
            view.setMode(batteryIntent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN));
            view.setSummary(batteryIntent.getStringExtra("technology"));
            view.setOffset(batteryIntent.getIntExtra("voltage", 0));
        }
        view.setScale(monitor.getBatteryPercent());
        boolean charging = monitor.isCharging();
        showChargingState(charging);
        // The estimate is posted as an event: time until full while charging, battery life
        // otherwise.
        if (charging) {
            monitor.updateChargeEstimate();
        } else {
            monitor.updateDrainEstimate();
        }

        // A new timer on every start; onStop cancels it, so each start and stop pair leaves no
        // timer running.
        readingTimer = new Timer();
        // Each run posts a TripleHolder reading on the main thread.
        readingTimer.scheduleAtFixedRate(new BatteryInfoTask(monitor), 0L, 1000L);
    }

    @Override
    public void onStop() {
        if (readingTimer != null) {
            readingTimer.cancel();
            readingTimer = null;
        }
        // onStart may have returned before registering, so unregister only what was registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public final void showChargingState(boolean charging) {
        ContextView view = getView();
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        view.showMessage(context.getString(charging ? R.string.text_tip_charging : R.string.text_tip_not_charging), charging);
    }

    /**
     * A reading of current (first), temperature (second) and voltage (count).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryReading(TripleHolder reading) {
        BatteryAverageTracker tracker = BatteryAverageTracker.getInstance();
        long now = SystemClock.elapsedRealtime();
        // Every reading goes into history 0, the one-minute chart.
        tracker.addSample(reading, 0);
        // The first reading is always kept; after that only one at least 60000 ms after the last
        // kept one. The times are static, so returning to the screen within a minute adds no extra
        // sample.
        if (lastMinuteSampleTime == 0 || now - lastMinuteSampleTime >= 60000L) {
            lastMinuteSampleTime = now;
            tracker.addSample(reading, 1);
        }
        // 3600000 ms is one hour, the spacing of the 24-hour chart's samples.
        if (lastHourSampleTime == 0 || now - lastHourSampleTime >= 3600000L) {
            lastHourSampleTime = now;
            tracker.addSample(reading, 2);
        }
        ContextView view = getView();
        if (view != null) {
            view.bindPresenter(reading);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryPercentChanged(FloatHolder event) {
        ContextView view = getView();
        if (view != null) {
            view.setScale(event.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryChargingChanged(BooleanHolder event) {
        showChargingState(event.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatteryLifeChanged(DurationHolder event) {
        ContextView view = getView();
        if (view != null) {
            view.setDuration(event.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeTimeChanged(TimestampHolder event) {
        ContextView view = getView();
        if (view != null) {
            view.setTimeout(event.value);
        }
    }
}
