/*
 * Tracks battery level and charging state from BATTERY_CHANGED intents, and turns timed samples of
 * the level into an estimate of either time left on battery or time to a full charge.
 * onBatteryChanged updates batteryLevel and charging, empties the record list of the mode being
 * left, and then runs updateDrainEstimate or updateChargeEstimate. Record tasks append timestamped
 * samples to drainRecords or chargeRecords and call the same methods. Each estimate takes the
 * level change between the oldest and newest sample per elapsed minute, clamps it to bounds read
 * from PrefsManager, stores it in the "battery" preferences and posts the result on the EventBus.
 * Debug preference keys can replace the real level and charging state.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;

import app.config.PrefsManager;
import app.core2.ThLogger;
import app.core2.CrashReporter;
import app.values.BooleanHolder;
import app.values.DurationHolder;
import app.values.FloatHolder;
import app.values.MutableValues;
import app.values.TimestampHolder;
import helper.AppInstallUtils;

public final class BatteryChargeMonitor {
    public static final ThLogger logger = ThLogger.forClass(BatteryChargeMonitor.class);
    @SuppressLint("StaticFieldLeak")
    public static volatile BatteryChargeMonitor instance;

    /**
     * Percentage from the last real intent's level and scale. It stays 0 until such an intent
     * arrives.
     */
    public float batteryLevel = 0.0f;
    public final BatteryManager batteryManager;
    /**
     * Volatile because record tasks on timer threads read it while broadcasts write it. It decides
     * which of the two estimates may run.
     */
    public volatile boolean charging = false;
    public Timer mBatteryInfoTimer;
    public Timer mDrainRecordTimer;
    public final Context context;
    public final Handler mainHandler;
    public int highLevel;
    public int lowLevel;

    /**
     * Milliseconds of battery life left, last set by updateDrainEstimate.
     */
    public long remainingLifeMillis = 0;
    /**
     * Ordered oldest first. Guarded by synchronizing on the list itself, both here and in
     * DrainRecordTask; chargeRecords is guarded the same way.
     */
    public final ArrayList<MutableValues> drainRecords = new ArrayList<>();
    /**
     * Milliseconds until 100 percent, last set by updateChargeEstimate.
     */
    public long chargeTimeMillis = 0;
    public final ArrayList<MutableValues> chargeRecords = new ArrayList<>();


    public BatteryChargeMonitor(Context context) {
        // The application context is kept so that the long-lived singleton does not hold on to a
        // shorter-lived context.
        this.context = context.getApplicationContext();
        batteryManager = (BatteryManager) this.context.getSystemService(Context.BATTERY_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static BatteryChargeMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BatteryChargeMonitor.class) {
                if (instance == null) {
                    instance = new BatteryChargeMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing while charging. With fewer than two records, or a level that has not dropped,
     * it falls back to the default speed from AppInstallUtils. Otherwise the speed is the percent
     * used per minute across the recorded span.
     */
    public final void updateDrainEstimate() {
        if (charging) {
            return;
        }
        synchronized (this.drainRecords) {
            if (this.drainRecords.size() < 2) {
                double defaultSpeed = app.util.AppInstallUtils.getDefaultDrainSpeed(this.context);
                logger.logDebugText("No enough battery life data records, use default battery drain speed, speed: " + defaultSpeed);
                // Remaining time is percent left times 60000 divided by percent per minute.
                // Example: 50 percent at a speed of 0.5 per minute gives 6,000,000 ms, which is
                // 100 minutes.
                this.remainingLifeMillis = (long) ((getBatteryPercent() * 60000.0f) / defaultSpeed);
                org.greenrobot.eventbus.EventBus.getDefault().post(new DurationHolder(this.remainingLifeMillis));
                return;
            }
            MutableValues firstRecord = this.drainRecords.get(0);
            ArrayList<MutableValues> drainRecords = this.drainRecords;
            MutableValues lastRecord = drainRecords.get(drainRecords.size() - 1);
            // ratio falls while draining, so first minus last is positive only when the level went
            // down. Zero or a rise takes the default path.
            float usedBattery = firstRecord.ratio - lastRecord.ratio;
            if (usedBattery <= 0.0f) {
                double defaultSpeed = app.util.AppInstallUtils.getDefaultDrainSpeed(this.context);
                logger.logInfo("Battery does not reduce, fail to calculate battery life, speedPerMinute: " + defaultSpeed);
                this.remainingLifeMillis = (long) ((getBatteryPercent() * 60000.0f) / defaultSpeed);
                org.greenrobot.eventbus.EventBus.getDefault().post(new DurationHolder(this.remainingLifeMillis));
                return;
            }
            long timePassed = lastRecord.timestamp - firstRecord.timestamp;
            // Example: a drop of 2 percent over 600,000 ms gives 2 * 60000 / 600000 = 0.2 percent
            // per minute.
            double speedPerMinute = usedBattery * 60000.0f / timePassed;
            logger.logDebugText("usedBattery: " + usedBattery + ", timePassed: " + timePassed + ", speedPerMinute: " + speedPerMinute);
            double d3 = PrefsManager.getInstance().getDoubleByKey(PrefsManager.getInstance().buildKey("app", "BatteryDrainSpeedPerMinuteMin"), 0.069d);
            double maxSpeed = PrefsManager.getInstance().getDoubleByKey(PrefsManager.getInstance().buildKey("app", "BatteryDrainSpeedPerMinuteMax"), 0.556d);
            // The bounds default to 0.069 and 0.556 percent per minute unless PrefsManager holds
            // other values. A measured 1.0 becomes 0.556, and a measured 0.01 becomes 0.069.
            double speedPerMinuteClamp = MathUtils.clamp(speedPerMinute, d3, maxSpeed);
            float speedPerMinuteFloat = (float) speedPerMinuteClamp;
            SharedPreferences preferences = context.getSharedPreferences("battery", 0);

            SharedPreferences.Editor putFloat = null;
            if (preferences != null) {
                putFloat = preferences.edit();
            }

            if (putFloat != null) {
                putFloat.putFloat("battery_drain_speed", speedPerMinuteFloat);
                putFloat.apply();
            }

            // Uses the clamped speed, so the estimate is never longer than percent left divided by
            // the minimum speed. Example: 50 percent at 0.069 per minute caps it at about 725
            // minutes.
            this.remainingLifeMillis = (long) ((getBatteryPercent() * 60000.0f) / speedPerMinuteClamp);
            logger.logInfo("New battery drain speed, speedPerMinute: " + speedPerMinuteClamp + ", time: " + (this.remainingLifeMillis / 60000) + " minutes");
            org.greenrobot.eventbus.EventBus.getDefault().post(new DurationHolder(this.remainingLifeMillis));
            // After the estimate is published, a runnable built from this monitor is posted to the
            // main looper; onBatteryChanged posts the same runnable when the level changes.
            new Handler(Looper.getMainLooper()).post(new androidx.core.widget.a_2(this, 6));
        }
    }

    /**
     * Mirrors updateDrainEstimate for charging. It runs only while charging, works on the percent
     * still missing to 100, and expects the recorded level to rise.
     */
    public final void updateChargeEstimate() {
        if (!this.charging) {
            return;
        }
        synchronized (this.chargeRecords) {
            ArrayList<MutableValues> arrayList = this.chargeRecords;
            if (arrayList.size() < 2) {
                double defaultSpeed = app.util.AppInstallUtils.getDefaultChargeSpeed(this.context);
                logger.logDebugText("No enough battery charge data records, use default battery charge speed, speedPerMinute: " + defaultSpeed);
                this.chargeTimeMillis = (long) (((100.0f - getBatteryPercent()) * 60000.0f) / defaultSpeed);
                org.greenrobot.eventbus.EventBus.getDefault().post(new TimestampHolder(this.chargeTimeMillis));
                return;
            }
            MutableValues firstItem = this.chargeRecords.get(0);
            ArrayList<MutableValues> arrayList2 = this.chargeRecords;
            MutableValues lastEntry = arrayList2.get(arrayList2.size() - 1);
            // Positive only when the level rose between the oldest and newest record.
            float batteryUsed = lastEntry.ratio - firstItem.ratio;
            if (batteryUsed <= 0.0f) {
                double defaultSpeed = app.util.AppInstallUtils.getDefaultChargeSpeed(this.context);
                logger.logInfo("Battery does not increase, fail to calculate battery charge time, speedPerMinute: " + defaultSpeed);
                this.chargeTimeMillis = (long) (((100.0f - getBatteryPercent()) * 60000.0f) / defaultSpeed);
                org.greenrobot.eventbus.EventBus.getDefault().post(new TimestampHolder(this.chargeTimeMillis));
                return;
            }
            double d2 = batteryUsed * 60000.0f / (lastEntry.timestamp - firstItem.timestamp);
            Context context = this.context;
            double doubleByKey = PrefsManager.getInstance().getDoubleByKey(
                    PrefsManager.getInstance().buildKey("app", "BatteryChargeSpeedPerMinuteMin"), 0.333d);
            // The speed is clamped between the minimum (default 0.333) and the maximum (default
            // 1.67) percent per minute, using max and then min. Example: a measured 0.1 becomes
            // 0.333, so 60 percent missing gives about 180 minutes.
            double d2Max = Math.max(doubleByKey, d2);

            double minValue = PrefsManager.getInstance().getDoubleByKey(
                    PrefsManager.getInstance().buildKey("app", "BatteryChargeSpeedPerMinuteMax"), 1.67d);
            double d2Min = Math.min(minValue, d2Max);

            float d2Float = (float) d2Min;
            SharedPreferences sp = context.getSharedPreferences("battery", 0);

            SharedPreferences.Editor editor = null;
            if (sp != null) {
                editor = sp.edit();
            }

            if (editor != null) {
                editor.putFloat("battery_charge_speed", d2Float);
                editor.apply();
            }

            this.chargeTimeMillis = (long) (((100.0f - getBatteryPercent()) * 60000.0f) / d2Min);
            logger.logInfo("New battery charge speed, speedPerMinute: " + d2Min + ", time: " + (this.chargeTimeMillis / 60000) + " minutes");
            org.greenrobot.eventbus.EventBus.getDefault().post(new TimestampHolder(this.chargeTimeMillis));
        }
    }

    /**
     * Registering a null receiver for the sticky BATTERY_CHANGED broadcast returns the last such
     * intent without subscribing to later ones. The method returns null if there is none, or if
     * registration throws, in which case the exception is reported first.
     */
    public final Intent getBatteryIntent() {
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");

        try {
            return this.context.registerReceiver(null, intentFilter);
        }

        catch (Exception e) {
            CrashReporter.getInstance().reportException(e);
        }
        return null;
    }

    /**
     * Scales chargeTimeMillis by 0.9 minus a tenth of a float in [0, 1), so the factor lies above
     * 0.8 and up to 0.9. Example: 100 minutes becomes between about 80 and 90 minutes.
     */
    public final long getRandomizedChargeTime() {
        double d = this.chargeTimeMillis;
        float nextFloat = new Random().nextFloat();
        return (long) ((0.9d - (0.1d * ((double) nextFloat))) * d);
    }

    /**
     * When debugging is switched on, the stored debug percent replaces the real level. All
     * estimates read the level through this method, so they follow the debug value too.
     */
    public final float getBatteryPercent() {
        if (AppInstallUtils.prefsStore.getBoolean(this.context, "is_debugging_battery", false)) {
            return (float) AppInstallUtils.prefsStore.getInt(this.context, 20, "debug_battery_percent");
        }
        return this.batteryLevel;
    }

    /**
     * The same debug switch, read here from the "battery" preferences, replaces the real state
     * with debug_battery_is_charging, which defaults to false.
     */
    public final boolean isCharging() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("battery", 0);
        if (sharedPreferences != null && sharedPreferences.getBoolean("is_debugging_battery", false)) {
            SharedPreferences debugPreferences = context.getSharedPreferences("battery", 0);
            return debugPreferences != null && debugPreferences.getBoolean("debug_battery_is_charging", false);
        }
        return this.charging;
    }

    /**
     * Maps the plugged extra of the sticky intent to a label. Returns null when no intent is
     * available. An unrecognised value is reported to CrashReporter and labelled "Undefined".
     */
    public final String getPluggedType() {
        Intent batteryIntent = getBatteryIntent();
        if (batteryIntent == null) {
            return null;
        }
        int intExtra = batteryIntent.getIntExtra("plugged", -1);
        if (intExtra == BatteryManager.BATTERY_PLUGGED_AC) {
            logger.logDebugText("BATTERY_PLUGGED_AC");
            return "";
        } else if (intExtra == BatteryManager.BATTERY_PLUGGED_USB) {
            logger.logDebugText("BATTERY_PLUGGED_USB");
            return "USB";
        } else if (intExtra == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            logger.logDebugText("BATTERY_PLUGGED_WIRELESS");
            return "Wireless";
        } else if (intExtra == BatteryManager.BATTERY_PLUGGED_DOCK) {
            logger.logDebugText("BATTERY_PLUGGED_DOCK");
            return "Dock";
        } else if (intExtra == 0) {
            logger.logDebugText("not plugged in to a power source, on battery");
            return "On Battery";
        } else {
            logger.logError("unknown battery plugged: " + intExtra, null);
            CrashReporter.getInstance().reportException(new IllegalArgumentException("Unknown plugged state: " + intExtra));
            return "Undefined";
        }
    }

    public final void onBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("battery", 0);
        boolean isDebugging = false;
        if (sharedPreferences != null) {
            isDebugging = sharedPreferences.getBoolean("is_debugging_battery", false);
        }
        // In debug mode only the stored debug percent (default 20) and the debug charging flag are
        // posted, and the method returns. batteryLevel, charging and both record lists stay
        // unchanged.
        if (isDebugging) {
            org.greenrobot.eventbus.EventBus posService = org.greenrobot.eventbus.EventBus.getDefault();
            SharedPreferences sp = this.context.getSharedPreferences("battery", 0);
            int percent = 20;
            if (sp != null) {
                percent = sp.getInt("debug_battery_percent", 20);
            }

            posService.post(new FloatHolder(percent));
            org.greenrobot.eventbus.EventBus eventBusCompat = org.greenrobot.eventbus.EventBus.getDefault();
            SharedPreferences isDbagginSp = this.context.getSharedPreferences("battery", 0);

            boolean isCharging = false;

            if (isDbagginSp != null) {
                isCharging = isDbagginSp.getBoolean("debug_battery_is_charging", false);
            }
            eventBusCompat.post(new BooleanHolder(isCharging));
            return;
        }
        int extraLevel = intent.getIntExtra("level", -1);
        // The level is scaled to a percentage by the scale extra. Example: level 45 on a scale of
        // 50 gives 90.0. Only a change posts a FloatHolder, so repeated broadcasts at the same
        // level post nothing.
        float percentage = (float) (extraLevel * 100) / intent.getIntExtra("scale", -1);
        if (batteryLevel != percentage) {
            batteryLevel = percentage;
            org.greenrobot.eventbus.EventBus.getDefault().post(new FloatHolder(percentage));
            new Handler(Looper.getMainLooper()).post(new androidx.core.widget.a_2(this, 6));
        }
        int i = intent.getIntExtra("status", -1);
        int plugged = intent.getIntExtra("plugged", -1);
        boolean isCharingNow;
        // CHARGING and DISCHARGING are taken at face value. UNKNOWN, NOT_CHARGING and FULL count
        // as charging when the plugged extra is USB, AC or wireless, so a full battery left on a
        // charger stays in charging mode. Any other status is reported and treated as not
        // charging.
        switch (i) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                isCharingNow = true;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                isCharingNow = false;
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
            case BatteryManager.BATTERY_STATUS_FULL:
                isCharingNow = (plugged == BatteryManager.BATTERY_PLUGGED_USB);
                isCharingNow = (isCharingNow || plugged == BatteryManager.BATTERY_PLUGGED_AC)
                        || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                break;
            default:
                isCharingNow = false;
                CrashReporter.getInstance().reportException(new IllegalArgumentException("Unknown battery status: " + i));
        }
        // On a mode change, the list of the mode being left is emptied, so the next time that mode
        // begins its estimate starts from new samples and not from an earlier stretch. An estimate
        // then runs at once; with fewer than two records it uses the default speed.
        if (charging != isCharingNow) {
            charging = isCharingNow;
            if (isCharingNow) {
                synchronized (drainRecords) {
                    drainRecords.clear();
                }
            } else {
                synchronized (chargeRecords) {
                    chargeRecords.clear();
                }
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(new BooleanHolder(isCharingNow));
            if (this.charging) {
                updateChargeEstimate();
            } else {
                updateDrainEstimate();
            }
        }
    }

    // 电池信息检测
    public final class BatteryReceiver extends BroadcastReceiver {
        /**
         * Forwards each received intent to the enclosing monitor's onBatteryChanged, where all of
         * the state changes happen.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            onBatteryChanged(intent);
        }
    }
}
