/*
 * Robolectric tests that run the app-lock monitor service end to end. startMonitor installs three
 * packages, stores PIN 1234, locks two of them, grants usage access and builds the service from
 * the intent the manager itself issues. Each test then fakes a foreground switch by adding an
 * ACTIVITY_RESUMED usage event and polls for the activity the monitor starts. The tests cover the
 * PIN lock screen, the delay-lock rule and the fingerprint overlay. AppLockTestKit.reset runs
 * before and after every test, and tearDown destroys any service a test created.
 */
package com.alsato.boost.applock.service;

import static com.alsato.boost.applock.AppLockTestKit.install;
import static org.junit.Assert.*;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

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
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import com.alsato.boost.applock.AppLockTestKit;
import com.alsato.boost.applock.DeviceKeyStore;
import com.alsato.boost.applock.business.lockingscreen.AppLockingActivity;
import com.alsato.boost.applock.business.lockingscreen.FingerprintActivity;
import com.alsato.boost.applock.business.lockingscreen.FloatWindowLockingScreen;
import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity;

import alsato.antivirus.boost.applock.R;

import applock.AppLockManager;
import applock.HashUtils;
import app.lock.settings.AppLockPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppLockMonitorServiceTest {
    /**
     * Set only by startMonitor, so it stays null in any test that fails before the monitor is
     * built; tearDown checks for that.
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
     * Moves the fake clock forward two seconds, then stamps the event one millisecond in the past.
     * Back-to-back calls therefore give events about 2000 ms apart, always later than the one
     * before.
     */
    static void foreground(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        Shadows.shadowOf(usm).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /**
     * Polls up to 100 rounds, idling the main looper and pausing 20 ms in each, so work finishing
     * off the main looper has roughly two seconds to start an activity. It returns null when
     * nothing was started, which tests use to assert that no lock screen came up.
     */
    static Intent waitForStart() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
            if (next != null) return next;
            AppLockTestKit.pause(20);
        }
        return null;
    }

    /** PIN lock on whatsapp and the bank app, usage access granted, the monitor started as the app starts it. */
    private AppLockMonitorService startMonitor(boolean delayLock) {
        install("com.whatsapp");
        install("com.example.bank");
        install("com.example.notes");
        Context ctx = app();
        HashUtils.savePin(ctx, "1234");
        // Delay lock is stored before the service exists, so the monitor's first load already
        // includes it.
        if (delayLock) AppLockPrefs.getInstance(ctx).setDelayLockEnabled(true);
        AppLockManager.getInstance(ctx).insertLockedApps(new ArrayList<>(Arrays.asList("com.whatsapp", "com.example.bank")));
        AppOpsManager ops = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Marks the usage-stats app op as allowed for this app's own uid and package.
        Shadows.shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid,
                ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppLockManager.getInstance(ctx).startMonitorService();
        // Builds the service from the intent the manager queued, rather than from a hand-made one.
        Intent start = Shadows.shadowOf(app()).getNextStartedService();
        service = Robolectric.buildService(AppLockMonitorService.class, start).create().startCommand(0, 1);
        // Waits up to about two seconds (100 × 20 ms) for the engine's store to hold both locked
        // packages. If they never arrive, the loop ends quietly and the test's later assertions
        // fail instead.
        for (int i = 0; i < 100 && service.get().mEngine.appLockStore.lockedPackages.size() < 2; i++) {
            AppLockTestKit.pause(20);
        }
        return service.get();
    }

    /** Unlocks the lock screen the monitor started with the PIN typed on its pad. */
    private static AppLockingActivity unlock(Intent lock, String pin) {
        // setup runs create, start and resume, so the dial pad exists before anything is typed.
        AppLockingActivity screen = Robolectric.buildActivity(AppLockingActivity.class, lock).setup().get();
        AppLockTestKit.type(screen.lockingView.dialPadView, pin, false);
        return screen;
    }

    @Test
    public void lockedAppBringsUpTheLockScreenAndOnlyTheRightPinLetsItThrough() {
        startMonitor(false);
        foreground("com.example.notes");
        // notes is installed but not locked, so no activity may start.
        assertNull(waitForStart());

        foreground("com.whatsapp");
        Intent lock = waitForStart();
        assertEquals(AppLockingActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.whatsapp", lock.getStringExtra("package_name"));

        // A wrong PIN, 9999, must leave the lock screen open.
        AppLockingActivity screen = unlock(lock, "9999");
        assertFalse(screen.isFinishing());
        // Clears the entry so the right PIN starts fresh instead of being appended to the wrong
        // digits.
        screen.lockingView.passwordEntry.setText("");
        AppLockTestKit.type(screen.lockingView.dialPadView, "1234", false);
        assertTrue(screen.isFinishing());
        // Right after a successful unlock, whatsapp is not asked for again.
        assertNull(waitForStart());

        // Default re-lock rule: leaving the app and coming back asks again.
        foreground("com.example.notes");
        assertNull(waitForStart());
        foreground("com.whatsapp");
        assertNotNull(waitForStart());
    }

    @Test
    public void withDelayLockAnUnlockedAppStaysOpenUntilTheScreenGoesOff() {
        AppLockMonitorService monitor = startMonitor(true);
        foreground("com.whatsapp");
        unlock(waitForStart(), "1234");
        foreground("com.example.notes");
        foreground("com.whatsapp");
        // With delay lock on, returning to an already unlocked app starts nothing.
        assertNull(waitForStart());
        // The other locked app is still asked for.
        foreground("com.example.bank");
        assertNotNull(waitForStart());

        // The broadcast is delivered only once the main looper idles, so the next line is needed
        // before the check.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // Screen-off empties the delay controller's per-package record, so the next visit will ask
        // again.
        assertTrue(monitor.mEngine.delayLockController.packageAttempts.isEmpty());
    }

    @Test
    public void withFingerprintUnlockTheOverlayLockAsksTheSensorAndOnlyAMatchLetsTheAppThrough() {
        // A device with a sensor and an enrolled finger, whose key store the test provides; overlays allowed.
        DeviceKeyStore.install();
        // The fingerprint feature flag, the detected hardware and one enrolled finger are all set
        // before the monitor starts.
        Shadows.shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ShadowSettings.setCanDrawOverlays(true);
        AppLockMonitorService monitor = startMonitor(false);
        // Lock is switched on in the manager after the monitor is running.
        AppLockManager.getInstance(app()).setLockEnabled(true);

        // Settings offer fingerprint unlock on such a device; switching it on tells the monitor.
        AppLockSettingsActivity settings = Robolectric.buildActivity(AppLockSettingsActivity.class).setup().get();
        AppLockTestKit.clickText(settings.findViewById(R.id.tl_main), settings.getString(R.string.item_text_fingerprint_unlock));
        // Hands the settings change to the service before its locking config is checked.
        AppLockTestKit.deliver(service);
        assertTrue(monitor.mLockingScreenController.lockingConfig.fingerprintEnabled);

        foreground("com.whatsapp");
        Intent identify = waitForStart();
        // In fingerprint mode the monitor starts FingerprintActivity while the floating overlay
        // shows the lock.
        assertEquals(FingerprintActivity.class.getName(), identify.getComponent().getClassName());
        FloatWindowLockingScreen lock = LockingScreenManager2.getInstance(app()).floatWindowLockingScreen;
        assertTrue(lock.isShowing());
        // Building the activity is what lets the shadow sensor's authenticate calls reach the
        // overlay.
        Robolectric.buildActivity(FingerprintActivity.class, identify).setup();

        // The fingerprint sign shows at the bottom; a finger that does not match shakes it, the lock stays.
        sensor.authenticationFails();
        // A failed match starts an animation on the bottom fingerprint container; the overlay
        // still shows after the looper idles.
        assertNotNull(lock.lockingView.bottomFingerprintContainer.getAnimation());
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isShowing());

        sensor.authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        assertFalse(lock.isShowing());
        // Success hides the overlay and clears the activity's static callback host.
        assertNull(FingerprintActivity.callbackHost);
        foreground("com.whatsapp");
        // whatsapp has just been unlocked, so the immediate revisit is not locked again.
        assertNull(waitForStart());
        assertFalse(lock.isShowing());
    }
}
