/*
 * Runs the app lock end to end under Robolectric. startMonitor stores a PIN, locks whatsapp,
 * grants usage access, camera and overlay rights, and starts AppLockMonitorService; openLockedApp
 * then adds a usage event so the overlay lock screen shows. Wrong codes typed on its dial pad go
 * to BreakInReporter, which counts them per package and, with alerts on, stores a row with a photo
 * in break_in_report once the set count is reached. The first test follows this through to
 * BreakInAlertsAfterUnlockActivity after the right PIN. The second checks that nothing is counted
 * with alerts off and that counts are kept per package.
 */
package applock;

import static com.alsato.boost.applock.AppLockTestKit.install;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.graphics.BitmapFactory;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import com.alsato.boost.applock.AppLockTestKit;
import com.alsato.boost.applock.business.lockingscreen.FloatWindowLockingScreen;
import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;
import com.alsato.boost.applock.service.AppLockMonitorService;
import com.alsato.boost.applock.ui.view.LockingView;
import com.alsato.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BreakInAlertTest {
    /**
     * Kept so tearDown can destroy the service the test created; it stays null if startMonitor
     * never ran.
     */
    private ServiceController<AppLockMonitorService> service;

    @Before
    public void setUp() {
        AppLockTestKit.reset();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        AppLockTestKit.reset();
    }

    static Application app() { return RuntimeEnvironment.getApplication(); }

    /**
     * PIN lock on whatsapp with break-in alerts after the given count of wrong codes, a front camera,
     * the overlay lock screen and usage access; the monitor started as the app starts it.
     */
    private void startMonitor(boolean alerts, int wrongCodes) {
        install("com.whatsapp");
        Context ctx = app();
        // 1234 is the right code that later dismisses the lock screen; every other code typed
        // counts as wrong.
        HashUtils.savePin(ctx, "1234");
        // wrong_password_entries_count sets how many wrong codes lead to a report; with 2, the
        // first test's second wrong entry is the one that stores a row.
        ctx.getSharedPreferences("app_lock", 0).edit().putBoolean("break_in_alert_enabled", alerts)
                .putInt("wrong_password_entries_count", wrongCodes).apply();
        AppLockManager.getInstance(ctx).setLockEnabled(true);
        AppLockManager.getInstance(ctx).insertLockedApps(new ArrayList<>(Arrays.asList("com.whatsapp")));
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Allowing the usage stats op lets the monitor read the foreground events that
        // openLockedApp adds through UsageStatsManager.
        Shadows.shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid,
                ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Shadows.shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // A front-facing camera at index 0 gives the reporter a camera for the break-in photo.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowSettings.setCanDrawOverlays(true);
        // Robolectric only records the start request, so the service is then created by hand and
        // passed to AppLockTestKit.deliver.
        AppLockManager.getInstance(ctx).startMonitorService();
        service = Robolectric.buildService(AppLockMonitorService.class).create();
        AppLockTestKit.deliver(service);
    }

    /** Brings whatsapp to the front and returns the overlay lock screen's view. */
    private static LockingView openLockedApp() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // The ACTIVITY_RESUMED event for whatsapp, stamped just before now, marks it as the app in
        // front; waitFor then polls until the overlay is showing.
        Shadows.shadowOf(usm).addEvent("com.whatsapp", System.currentTimeMillis() - 1, UsageEvents.Event.ACTIVITY_RESUMED);
        FloatWindowLockingScreen screen = LockingScreenManager2.getInstance(app()).floatWindowLockingScreen;
        assertTrue(AppLockTestKit.waitFor(screen::isShowing));
        return screen.lockingView;
    }

    /**
     * Newest first, so moveToFirst in the first test reads the latest report.
     */
    static Cursor reports() {
        return BreakInReporter.getInstance(app()).reportStorage.database.getReadableDatabase()
                .query("break_in_report", null, null, null, null, null, "timestamp DESC");
    }

    @Test
    public void wrongCodesTakeAPhotoAndTheNextUnlockShowsTheAlert() {
        startMonitor(true, 2);
        LockingView lock = openLockedApp();
        AppLockTestKit.type(lock.dialPadView, "9999", true);
        // After one wrong code with a threshold of 2, no report exists yet.
        assertEquals(0, count());
        AppLockTestKit.type(lock.dialPadView, "9999", true);
        // The report shows up only after polling, so waitFor is used rather than an immediate
        // count.
        assertTrue(AppLockTestKit.waitFor(() -> count() > 0));
        try (Cursor c = reports()) {
            c.moveToFirst();
            assertEquals("com.whatsapp", c.getString(c.getColumnIndexOrThrow("package_name")));
            assertEquals("9999", c.getString(c.getColumnIndexOrThrow("wrongly_attempt_code")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("timestamp")) > 0);
            // A new report stays at is_new = 1 until the alerts screen is left.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow("is_new")));
            File photo = new File(c.getString(c.getColumnIndexOrThrow("photo_path")));
            assertTrue(photo.length() > 0);
            assertNotNull(BitmapFactory.decodeFile(photo.getPath()));
        }

        // The right PIN dismisses the lock, and because an unseen report exists, the after-unlock
        // alerts screen is started.
        AppLockTestKit.type(lock.dialPadView, "1234", false);
        ShadowLooper.idleMainLooper();
        // The dismissal forgets the wrong codes counted so far.
        assertTrue(BreakInReporter.getInstance(app()).attemptCounts.isEmpty());
        Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
        assertEquals(BreakInAlertsAfterUnlockActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BreakInAlertsAfterUnlockActivity> after = Robolectric.buildActivity(BreakInAlertsAfterUnlockActivity.class, next).setup();
        // The adapter fills only after polling, so the test waits for items before checking that
        // exactly one alert is listed.
        assertTrue(AppLockTestKit.waitFor(() -> after.get().adapter.getItemCount() > 0));
        assertEquals(1, after.get().adapter.data.alerts.size());
        // Leaving the screen marks the alerts as seen.
        after.pause().stop();
        // newCount counts rows with is_new = 1, so zero means stopping the screen marked every
        // report as seen.
        assertTrue(AppLockTestKit.waitFor(() -> newCount() == 0));
    }

    @Test
    public void wrongCodesAreCountedPerAppOnlyWhileAlertsAreOn() {
        // Alerts are off with a threshold of 1, so a single wrong code would be reported if alerts
        // were on; the empty count map and zero rows show the flag alone stops it.
        startMonitor(false, 1);
        LockingView lock = openLockedApp();
        AppLockTestKit.type(lock.dialPadView, "9999", true);
        BreakInReporter reporter = BreakInReporter.getInstance(app());
        assertTrue(reporter.attemptCounts.isEmpty());
        assertEquals(0, count());

        // Alerts on after three wrong codes: each app is counted on its own.
        reporter.photoConfig = new BreakInReporter.PhotoConfig(true, 3);
        // whatsapp reaches 2 and the bank app reaches 1, both under 3, so nothing is stored yet.
        reporter.onFailedAttempt(2, "com.whatsapp", "1111");
        reporter.onFailedAttempt(2, "com.example.bank", "2222");
        reporter.onFailedAttempt(2, "com.whatsapp", "3333");
        assertEquals(2, (int) reporter.attemptCounts.get("com.whatsapp"));
        assertEquals(1, (int) reporter.attemptCounts.get("com.example.bank"));
        assertEquals(0, count());
        // The third whatsapp code reaches 3 and stores exactly one report; the bank app's count is
        // not added to whatsapp's.
        reporter.onFailedAttempt(2, "com.whatsapp", "4444");
        assertTrue(AppLockTestKit.waitFor(() -> count() == 1));
        assertEquals(1, newCount());
    }

    static int count() {
        try (Cursor c = reports()) {
            return c.getCount();
        }
    }

    static int newCount() {
        try (Cursor c = BreakInReporter.getInstance(app()).reportStorage.database.getReadableDatabase()
                .query("break_in_report", null, "is_new = ?", new String[]{"1"}, null, null, null)) {
            return c.getCount();
        }
    }
}
