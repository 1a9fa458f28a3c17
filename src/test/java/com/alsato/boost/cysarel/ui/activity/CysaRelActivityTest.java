/*
 * Tests the app diary under Robolectric, with fake installed apps and usage data fed to the shadow
 * UsageStatsManager. The first test checks that today's list, built from resume and pause events,
 * and the yearly list, built from yearly buckets, both put the app with more time first. It then
 * sets the report time to 08:00 through the settings screen, fires the booked alarm, and checks
 * that the report is posted and the next alarm booked. With the report switched off, it checks
 * that no alarm is left and that the broadcast posts nothing. The second test calls the
 * scheduler's usage methods directly to check how sessions are summed and sorted.
 */
package com.alsato.boost.cysarel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import alsato.antivirus.boost.applock.R;
import app.cache.Accumulator;
import app.cache.CacheKey;
import com.alsato.boost.cysarel.receiver.CysaRelNotificationReceiver;
import com.alsato.boost.cysarel.ui.fragment.TodayAppUsageFragment;
import com.alsato.boost.cysarel.ui.fragment.YearlyAppUsageFragment;
import diary.DailyReportScheduler;

/** The app diary: today's and the year's usage per app, the report time setting, the daily report. */
@RunWith(RobolectricTestRunner.class)
public class CysaRelActivityTest {

    /**
     * One minute in milliseconds.
     */
    static final long MIN = 60_000L;

    @Before
    public void freshScheduler() {
        // The scheduler singleton keeps the first application's context; each test starts it afresh.
        DailyReportScheduler.instance = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs a package with a fixed label, so the lists can show a readable app name.
     */
    static void addApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    static ShadowUsageStatsManager usage() {
        // Allows the usage-stats app op for this app, so the code's usage access check passes.
        // Every call to usage() sets it again.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        return shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE));
    }

    /**
     * Today's local midnight in the default time zone, the start of "today" for the event data.
     */
    static long midnight() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Waits up to 200 × 25 ms for the background loads; a timeout does not fail here.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Starts at position 1 because position 0 is not an app row: two apps give an item count of 3.
     * The tall layout binds every row.
     */
    static List<String> names(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_apps);
        list.measure(1000, 3000);
        list.layout(0, 0, 1000, 3000);
        List<String> out = new ArrayList<>();
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_app_name)).getText().toString());
        }
        return out;
    }

    /**
     * First fragment of the given type in the activity, or null.
     */
    static <T extends Fragment> T fragment(CysaRelActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    @Test
    public void showsTodayAndYearUsageSetsTheReportTimeAndPostsTheReport() throws Exception {
        addApp("com.example.maps", "Maps");
        addApp("com.example.chat", "Chat");
        ShadowUsageStatsManager usage = usage();
        // step is a tenth of the time since midnight, and at least 1 ms so events stay ordered
        // just after midnight. At 10:00, step is one hour: Chat runs 1 step and Maps 3, so Maps
        // must come first.
        long start = midnight(), now = System.currentTimeMillis(), step = Math.max((now - start) / 10, 1);
        usage.addEvent("com.example.chat", start + step, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.chat", start + 2 * step, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("com.example.maps", start + 3 * step, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("com.example.maps", start + 6 * step, UsageEvents.Event.ACTIVITY_PAUSED);
        // 300 days back, inside the yearly interval.
        long yearAgo = now - 300L * 24 * 60 * MIN;
        // Chat has 500 minutes against Maps' 200, so the yearly list puts Chat first, the reverse
        // of today's order.
        usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.chat").setTotalTimeInForeground(500 * MIN)
                .setFirstTimeStamp(yearAgo).setLastTimeStamp(now - MIN).setLastTimeUsed(now - MIN).build());
        usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.maps").setTotalTimeInForeground(200 * MIN)
                .setFirstTimeStamp(yearAgo).setLastTimeStamp(now - MIN).setLastTimeUsed(now - MIN).build());

        CysaRelActivity activity = Robolectric.buildActivity(CysaRelActivity.class).setup().get();
        TodayAppUsageFragment today = fragment(activity, TodayAppUsageFragment.class);
        // Three items: the two apps plus position 0.
        waitFor(() -> ((RecyclerView) today.getView().findViewById(R.id.rv_apps)).getAdapter().getItemCount() == 3);
        assertEquals(List.of("Maps", "Chat"), names(today));
        YearlyAppUsageFragment year = fragment(activity, YearlyAppUsageFragment.class);
        waitFor(() -> ((RecyclerView) year.getView().findViewById(R.id.rv_apps)).getAdapter().getItemCount() == 3);
        assertEquals(List.of("Chat", "Maps"), names(year));

        // Settings (title button) -> report time -> 08:00: stored and the report is booked then.
        activity.settingsItem.clickHandler.onClick2();
        // The settings button starts the settings screen; its Intent is used to build it.
        Intent open = shadowOf(activity).getNextStartedActivity();
        CysaRelSettingsActivity settings = Robolectric.buildActivity(CysaRelSettingsActivity.class, open).setup().get();
        settings.reportTimeItem.performClick();
        ShadowLooper.idleMainLooper();
        // The time picker is found under the tag the settings screen shows it with.
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("CysaRelSettingsFragment");
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        android.widget.ListView times = alert.findViewById(R.id.lv_list);
        // Position 8 is the entry that ends up stored as "08:00".
        times.performItemClick(null, 8, 8);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("08:00", app().getSharedPreferences("app_diary", 0).getString("daily_report_time", null));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Setting the time books an alarm at 08:00 of the next such time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));

        // The alarm's broadcast posts the daily report and books the next one.
        alarm.operation.send();
        // Runs what the broadcast posted: the report notification with id 190307 and the next
        // alarm.
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(190307));
        assertNotNull(alarms.peekNextScheduledAlarm());

        // With the report switched off the broadcast posts nothing.
        nm.cancelAll();
        // Switching the report off must cancel the booked alarm.
        settings.dailyReportItem.performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        // Delivered directly, since no alarm remains to fire it.
        new CysaRelNotificationReceiver().onReceive(app(), new Intent(app(), CysaRelNotificationReceiver.class));
        assertNull(shadowOf(nm).getNotification(190307));
    }

    @Test
    public void usageTimeIsSummedAcrossEventsAndTheDayBoundary() {
        ShadowUsageStatsManager usage = usage();
        // Same step as above; the sessions below are multiples of it.
        long start = midnight(), now = System.currentTimeMillis(), step = Math.max((now - start) / 10, 1);
        // Already in front at midnight: its first event today is a pause, so it counts from midnight.
        usage.addEvent("a.early", start + step, UsageEvents.Event.ACTIVITY_PAUSED);
        // Two sessions of one app are summed.
        usage.addEvent("b.twice", start + 2 * step, UsageEvents.Event.ACTIVITY_RESUMED);
        // b.twice runs 1 step and then 2 steps, 3 steps in all.
        usage.addEvent("b.twice", start + 3 * step, UsageEvents.Event.ACTIVITY_PAUSED);
        usage.addEvent("b.twice", start + 4 * step, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent("b.twice", start + 6 * step, UsageEvents.Event.ACTIVITY_PAUSED);
        // Still open: counts up to now.
        usage.addEvent("c.open", start + 8 * step, UsageEvents.Event.ACTIVITY_RESUMED);
        // Items come back sorted by time, longest first. At 10 steps since midnight, b.twice has
        // 3, c.open about 2 and a.early 1.
        Accumulator today = DailyReportScheduler.getInstance(app()).getTodayUsage();
        assertEquals(3, today.items.size());
        CacheKey twice = (CacheKey) today.items.get(0);
        assertEquals("b.twice", twice.key);
        assertEquals(3 * step, twice.size);
        // c.open counts from its resume up to the code's own "now", which is no earlier than this
        // test's now; the -1 allows for rounding.
        assertTrue(((CacheKey) today.items.get(1)).size >= now - (start + 8 * step) - 1);
        assertEquals("a.early", ((CacheKey) today.items.get(2)).key);
        // a.early counts from midnight to its pause, exactly one step.
        assertEquals(step, ((CacheKey) today.items.get(2)).size);
        // The total is 3 + 1 steps, plus c.open's open session.
        assertEquals(4 * step + ((CacheKey) today.items.get(1)).size, today.totalBytes);

        // Yearly buckets of one app are summed into one entry.
        Accumulator year = new Accumulator();
        // Buckets of one package are summed: x gives 5 + 7 = 12, keeping the later last use, 9. y,
        // with no time in front, is left out, so one item remains.
        DailyReportScheduler.collectUsageStats(app(), year, List.of(
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("x").setTotalTimeInForeground(5).setLastTimeUsed(1).build(),
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("x").setTotalTimeInForeground(7).setLastTimeUsed(9).build(),
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("y").setTotalTimeInForeground(0).build()));
        assertEquals(1, year.items.size());
        assertEquals(12, ((CacheKey) year.items.get(0)).size);
        assertEquals(9, ((CacheKey) year.items.get(0)).lastModified);
    }
}
