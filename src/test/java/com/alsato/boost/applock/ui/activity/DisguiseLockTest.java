/*
 * Robolectric test of the disguise lock. It locks whatsapp with PIN 1234, grants usage access and
 * creates the monitor service. It then reaches the disguise screen from the main activity through
 * the guide's long press. The first visit turns the disguise on, and the monitor picks up the
 * change. A faked whatsapp resume must then start the lock screen in disguise mode, where a long
 * press on the fake dialog's OK reveals the dial pad.
 */
package com.alsato.boost.applock.ui.activity;

import static com.alsato.boost.applock.AppLockTestKit.drain;
import static com.alsato.boost.applock.AppLockTestKit.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowLooper;

import com.alsato.boost.applock.AppLockTestKit;
import com.alsato.boost.applock.business.lockingscreen.AppLockingActivity;
import com.alsato.boost.applock.service.AppLockMonitorService;

import alsato.antivirus.boost.applock.R;
import applock.AppLockManager;
import applock.HashUtils;

/** Disguise: a locked app first shows a fake "force stop" dialog; a long press on OK shows the lock. */
@RunWith(RobolectricTestRunner.class)
public class DisguiseLockTest {
    /**
     * Destroyed in tearDown when a test created it.
     */
    private ServiceController<AppLockMonitorService> service;

    @Before
    public void setUp() {
        AppLockTestKit.reset();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        AppLockTestKit.reset();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Polls up to 100 rounds, idling the main looper and pausing 20 ms each time, and returns the
     * first started activity or null.
     */
    private static Intent nextActivity() {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(app()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            AppLockTestKit.pause(20);
        }
        return null;
    }

    @Test
    public void disguisedAppShowsTheFakeDialogAndALongPressRevealsTheLock() {
        install("com.whatsapp");
        install("com.example.notes");
        HashUtils.savePin(app(), "1234");
        AppLockManager manager = AppLockManager.getInstance(app());
        manager.setLockEnabled(true);
        // Only whatsapp is locked; notes is installed but stays unlocked.
        manager.insertLockedApps(new ArrayList<>(Arrays.asList("com.whatsapp")));
        AppOpsManager ops = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Allows the usage-stats app op for this app's own uid and package.
        Shadows.shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app().getApplicationInfo().uid,
                app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        manager.startMonitorService();
        // Built without the start intent and only created. deliver then hands it the queued work.
        service = Robolectric.buildService(AppLockMonitorService.class).create();
        AppLockTestKit.deliver(service);

        // Advanced tab -> disguise: the guide comes first; its long press opens the disguise screen.
        AppLockMainActivity main = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        // Finds the disguise entry anywhere in the window by its text and clicks it.
        AppLockTestKit.clickText(main.getWindow().getDecorView(), main.getString(R.string.item_text_applock_disguise));
        Intent guideIntent = Shadows.shadowOf(main).getNextStartedActivity();
        DisguiseLockGuideActivity guide = Robolectric.buildActivity(DisguiseLockGuideActivity.class, guideIntent).setup().get();
        // A long press, not a plain click, on the guide's OK opens the disguise screen.
        guide.findViewById(R.id.btn_ok).performLongClick();
        DisguiseLockActivity disguise = Robolectric.buildActivity(DisguiseLockActivity.class,
                Shadows.shadowOf(guide).getNextStartedActivity()).setup().get();
        // The first visit puts every locked app under the disguise and turns it on.
        android.content.SharedPreferences prefs = app().getSharedPreferences("app_lock", 0);
        // The first-visit set-up completes later, so the flag is polled. Once it is set, disguise
        // is also enabled and the toggle shows on.
        assertTrue(AppLockTestKit.waitFor(() -> prefs.getBoolean("is_disguise_lock_inited", false)));
        assertTrue(prefs.getBoolean("disguise_enabled", false));
        assertTrue(disguise.mEnableToggle.toggled);
        // Passes the new settings to the service, then waits until its engine has re-lock on and
        // lists whatsapp as unlocked.
        AppLockTestKit.deliver(service);
        assertTrue(AppLockTestKit.waitFor(() -> service.get().mEngine.reLockEnabled
                && service.get().mEngine.appLockStore.unlockedPackages.contains("com.whatsapp")));

        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // Five seconds ahead keeps the event later than anything earlier in the test; the event is
        // stamped one millisecond before the new time.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        Shadows.shadowOf(usm).addEvent("com.whatsapp", System.currentTimeMillis() - 1, UsageEvents.Event.ACTIVITY_RESUMED);
        Intent lock = nextActivity();
        assertEquals(AppLockingActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen is told to start in disguise mode through this extra.
        assertTrue(lock.getBooleanExtra("disguise_lock_mode_enabled", false));

        AppLockingActivity screen = Robolectric.buildActivity(AppLockingActivity.class, lock).setup().get();
        // The fake "force stop" container shows first and hides the pad.
        assertEquals(View.VISIBLE, screen.lockingView.disguiseLockContainer.getVisibility());
        // A long press on the fake dialog's OK hides the disguise, and the PIN can then be typed.
        screen.lockingView.forceStopDialog.findViewById(R.id.btn_ok).performLongClick();
        assertEquals(View.GONE, screen.lockingView.disguiseLockContainer.getVisibility());
        AppLockTestKit.type(screen.lockingView.dialPadView, "1234", false);
        assertTrue(screen.isFinishing());
    }

}
