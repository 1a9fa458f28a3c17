package diary;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alsato.boost.cysarel.receiver.CysaRelNotificationReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.cache.Accumulator;
import app.cache.CacheKey;
import app.core2.ThLogger;

/**
 * The app diary's data and alarm: reads per-app foreground time from UsageStatsManager, and books
 * the daily report broadcast (CysaRelNotificationReceiver) at the time stored as
 * "daily_report_time" ("HH:mm") in the "app_diary" preferences.
 */
public final class DailyReportScheduler {
    public static final ThLogger LOG = ThLogger.forClass(DailyReportScheduler.class);
    /**
     * Used when no time is stored and when the stored time is not a valid "HH:mm".
     */
    public static final String DEFAULT_REPORT_TIME = "21:00";

    @SuppressLint({"StaticFieldLeak"})
    public static volatile DailyReportScheduler instance;
    public final Context appContext;

    public DailyReportScheduler(Context context) {
        // Only the application context is kept, so the static instance keeps no activity alive.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation; later contexts are ignored.
     */
    public static DailyReportScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (DailyReportScheduler.class) {
                if (instance == null) {
                    instance = new DailyReportScheduler(context);
                }
            }
        }
        return instance;
    }

    /**
     * Report time as "HH:mm"; the default when never set.
     */
    public String getReportTime() {
        SharedPreferences prefs = appContext.getSharedPreferences("app_diary", Context.MODE_PRIVATE);
        return prefs == null ? DEFAULT_REPORT_TIME : prefs.getString("daily_report_time", DEFAULT_REPORT_TIME);
    }

    /**
     * Books the report at the next occurrence of the report time: today if it is still ahead,
     * otherwise tomorrow. A time that does not parse as "HH:mm" falls back to the default.
     */
    public void scheduleDaily() {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            LOG.e("Fail to get AlarmManager", null);
            return;
        }
        int[] hourMinute = parseTime(getReportTime());
        if (hourMinute == null) {
            // The default always parses, so hourMinute is never null after this.
            hourMinute = parseTime(DEFAULT_REPORT_TIME);
        }
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hourMinute[0]);
        calendar.set(Calendar.MINUTE, hourMinute[1]);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // "<=" sends a time equal to now to tomorrow. With a 21:00 report time, at 20:59 the alarm
        // is today 21:00; at 21:00:00.000 or later it is tomorrow 21:00.
        if (calendar.getTimeInMillis() <= now) {
            // DAY_OF_YEAR rolls over month and year ends.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        LOG.d("Schedule daily report at " + calendar.getTime());
        // One alarm only; the next day's report is booked only by another scheduleDaily call.
        // Since Android 4.4 a set alarm may be delivered somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), createReportIntent());
    }

    public void clearSchedule() {
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // cancel finds the alarm because createReportIntent builds the same receiver and
            // request code as when it was booked.
            alarmManager.cancel(createReportIntent());
        }
    }

    /**
     * Drops the booked report and books the next one.
     */
    public void reschedule() {
        clearSchedule();
        scheduleDaily();
    }

    private PendingIntent createReportIntent() {
        Intent intent = new Intent(appContext, CysaRelNotificationReceiver.class);
        // Booking and cancelling must use the same request code and receiver to match the same
        // alarm. FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
        return PendingIntent.getBroadcast(appContext, 190307, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Hour and minute of an "HH:mm" text, or null when it is not a valid time.
     */
    private static int[] parseTime(String time) {
        if (time == null) {
            return null;
        }
        // split drops trailing empty parts, so "21:" gives one part and is rejected, as is
        // "21:00:00". " 9 : 5 " is accepted as 9 and 5.
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            // Rejects out-of-range values such as "24:00" or "12:60".
            if (hour < 0 || hour > 23 || minute < 0 || minute > 59) {
                return null;
            }
            return new int[]{hour, minute};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Foreground time of each app since local midnight, from the usage events. A session still open
     * now counts up to now; an app whose first event today sends it to the background was already
     * in front at midnight and counts from midnight.
     */
    public Accumulator getTodayUsage() {
        Accumulator usage = new Accumulator();
        UsageStatsManager usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            LOG.e("Fail to get UsageStatsManager", null);
            return usage;
        }
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long dayStart = calendar.getTimeInMillis();

        Map<String, CacheKey> apps = new LinkedHashMap<>();
        Map<String, Long> foregroundSince = new HashMap<>();
        HashSet<String> seen = new HashSet<>();
        UsageEvents events = usageStatsManager.queryEvents(dayStart, now);
        // One Event object is reused; getNextEvent overwrites it on every step.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            String packageName = event.getPackageName();
            // Timestamps are clamped to [midnight, now], so no session counts time outside today.
            long time = Math.min(Math.max(event.getTimeStamp(), dayStart), now);
            int type = event.getEventType();
            // Events without a package are ignored and do not mark anything as seen.
            if (packageName == null) {
                continue;
            }
            if (type == UsageEvents.Event.ACTIVITY_RESUMED) {
                // A second resume without a pause keeps the earlier start, so overlapping
                // activities of one app count once.
                if (!foregroundSince.containsKey(packageName)) {
                    foregroundSince.put(packageName, time);
                }
                // Adds no time; it records the app and its latest use.
                addUsage(apps, packageName, 0, time);
            } else if (type == UsageEvents.Event.ACTIVITY_PAUSED) {
                Long since = foregroundSince.remove(packageName);
                // A pause with no open resume before any other event of the app today means it was
                // in front at midnight. For example, a pause at 00:20 counts 20 minutes. Later
                // stray pauses add nothing.
                if (since == null && !seen.contains(packageName)) {
                    since = dayStart;
                }
                addUsage(apps, packageName, since == null ? 0 : time - since, time);
            } else {
                // Other event types neither add time nor mark the app as seen.
                continue;
            }
            seen.add(packageName);
        }
        for (Map.Entry<String, Long> open : foregroundSince.entrySet()) {
            // Sessions still open count up to now.
            addUsage(apps, open.getKey(), now - open.getValue(), now);
        }
        fill(appContext, usage, apps);
        return usage;
    }

    /**
     * Adds the foreground time of the given stats to usage, one entry per app: the buckets of one
     * app (several days, say) are summed and its latest use is kept.
     */
    public static void collectUsageStats(Context context, Accumulator usage, List<UsageStats> stats) {
        Map<String, CacheKey> apps = new LinkedHashMap<>();
        if (stats != null) {
            for (UsageStats stat : stats) {
                if (stat != null && stat.getPackageName() != null) {
                    // Buckets of the same package are summed, and the latest last-used time is
                    // kept.
                    addUsage(apps, stat.getPackageName(), stat.getTotalTimeInForeground(), stat.getLastTimeUsed());
                }
            }
        }
        fill(context, usage, apps);
    }

    private static void addUsage(Map<String, CacheKey> apps, String packageName, long duration, long lastUsed) {
        CacheKey app = apps.get(packageName);
        if (app == null) {
            app = new CacheKey(packageName);
            apps.put(packageName, app);
        }
        // Negative durations count as zero.
        app.size += Math.max(duration, 0);
        app.lastModified = Math.max(app.lastModified, lastUsed);
    }

    /**
     * Puts the apps with some foreground time, except this app itself, into usage, longest first,
     * and adds their times to its total.
     */
    @SuppressWarnings("unchecked")
    private static void fill(Context context, Accumulator usage, Map<String, CacheKey> apps) {
        ArrayList<CacheKey> used = new ArrayList<>();
        for (CacheKey app : apps.values()) {
            // Apps with no foreground time and this app itself are left out.
            if (app.size > 0 && !app.key.equals(context.getPackageName())) {
                used.add(app);
            }
        }
        // Longest first. The sort is stable, so ties keep the order in which the apps were first
        // met.
        Collections.sort(used, (a, b) -> Long.compare(b.size, a.size));
        for (CacheKey app : used) {
            usage.items.add(app);
            // totalBytes receives milliseconds of foreground time here, the same unit as size.
            usage.totalBytes += app.size;
        }
    }
}
