package app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.alsato.boost.applock.AppLockTestKit;
import com.alsato.boost.applock.business.lockingscreen.AppLockingActivity;
import com.alsato.boost.applock.business.lockingscreen.LockingScreenManager2;

import task.TaskInfo;

/** The monitor's decision of which foreground package gets the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class AppLockMonitorTest {
    private AppLockMonitor engine;

    @Before
    public void setUp() {
        // Clears state that other tests in the same process left behind.
        AppLockTestKit.reset();
        Application app = RuntimeEnvironment.getApplication();
        engine = new AppLockMonitor(app);
        // The real lock screen manager, so a lock shows up as a started activity.
        engine.lockingScreen = LockingScreenManager2.getInstance(app);
        engine.setLockedPackages(new ArrayList<>(Arrays.asList("com.whatsapp", "com.android.settings")));
        // Puts the clock well past the one-second window after the last unlock, so the first
        // locked app is not let through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    @After
    public void tearDown() {
        AppLockTestKit.reset();
    }

    /** The package the lock screen was started for, or null. */
    private String lockedOn(String top, String base, String className) {
        // The lock screen is expected on the main looper, so it is run before looking.
        engine.onTopPackageChanged(new TaskInfo(top, base, className));
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The lock screen gets the locked package in the package_name extra.
        return next == null ? null : next.getStringExtra("package_name");
    }

    @Test
    public void whichPackageIsLocked() {
        assertNull(lockedOn("com.example.notes", null, null));
        assertNull(lockedOn("com.android.systemui", null, null));
        // The app's own lock screen on top never locks again.
        assertNull(lockedOn("alsato.antivirus.boost.applock", null, AppLockingActivity.class.getName()));
        assertEquals("com.whatsapp", lockedOn("com.whatsapp", null, null));

        // A settings screen hosted by another package is skipped while settings itself is locked.
        assertNull(lockedOn("com.example.notes", "com.android.settings", null));
        assertEquals("com.android.settings", lockedOn("com.android.settings", "com.android.settings", null));

        // Within a second of the last unlock a locked app is let through.
        lockedOn("com.example.notes", null, null);
        // The last check 500 ms ago falls within the one-second window.
        engine.lastCheckTimeMillis = SystemClock.elapsedRealtime() - 500;
        assertNull(lockedOn("com.whatsapp", null, null));
        lockedOn("com.example.notes", null, null);
        // Two seconds later the window has passed, so the app locks again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals("com.whatsapp", lockedOn("com.whatsapp", null, null));

        // A package the lock screen let through ("skip_package") passes once.
        lockedOn("com.example.notes", null, null);
        engine.unlockedPackageName = "com.whatsapp";
        assertNull(lockedOn("com.whatsapp", null, null));
        // The pass is used up: the field is reset to an empty string.
        assertEquals("", engine.unlockedPackageName);

        // Nothing locked: the monitor has nothing to watch.
        assertTrue(engine.needsMonitoring());
        // A null list counts as no locked packages.
        engine.setLockedPackages(null);
        assertFalse(engine.needsMonitoring());
    }
}
