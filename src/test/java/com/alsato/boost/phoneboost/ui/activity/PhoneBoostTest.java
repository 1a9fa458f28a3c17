/*
 * Robolectric tests of the phone boost flow against a fake process list. setUp clears three
 * per-process singletons and makes background tasks run at once on the calling thread. It also
 * gives the activity manager four running processes: com.game, com.chat, com.music and the app's
 * own package. The tests go from the whitelist screen to the scan and the boost, recreate the
 * boost screen before its task runs, tap the shortcut boost twice, and call PhoneBoostController
 * directly to check which apps are skipped and how much memory is counted.
 */
package com.alsato.boost.phoneboost.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.phoneboost.PhoneBoostConfig;
import com.alsato.boost.phoneboost.business.PhoneBoostController;
import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.shortcutboost.ui.activity.ShortcutBoostActivity;

import e.app.main.boost.ShortcutStatusManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import alsato.antivirus.boost.applock.R;

/** Phone boost: scan, pick, boost, whitelist; and the one-tap boost from its launcher shortcut. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoostTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app keeps these per process; each test has a new application.
        for (Class<?> c : new Class<?>[]{PhoneBoostController.class, PhoneBoostConfig.class, ShortcutStatusManager.class}) {
            // Each singleton is reset through its private instance field by reflection.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Background tasks run at once on the calling thread; results come back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Process ids start at 100 and rise by one per package.
        int pid = 100;
        for (String pkg : new String[]{"com.game", "com.chat", "com.music", app.getPackageName()}) {
            // The app's own package is already installed, so only the other three are added.
            if (!pkg.equals(app.getPackageName())) installApp(pkg);
            ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid++, null);
            // Each process lists just its own package.
            p.pkgList = new String[]{pkg};
            processes.add(p);
        }
        shadowAm().setProcesses(processes);
    }

    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        // The label is the package name after its first four characters, so com.game gives game.
        info.applicationInfo.nonLocalizedLabel = pkg.substring(4);
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ShadowActivityManager shadowAm() {
        return Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void whitelistedAppIsLeftOutOfTheScanAndTheBoostClosesTheRest() {
        // Whitelist screen: add "com.music".
        PhoneBoostAddWhiteListActivity add = Robolectric.buildActivity(PhoneBoostAddWhiteListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView addList = add.findViewById(R.id.rv_apps);
        // Layout creates the row holders that findViewHolderForAdapterPosition looks up.
        addList.measure(0, 0);
        addList.layout(0, 0, 1000, 2000);
        int musicRow = -1;
        // Finds com.music's row by its package name, so the test does not depend on the list
        // order.
        for (int i = 0; i < add.adapter.apps.size(); i++) {
            if (add.adapter.apps.get(i).packageName.equals("com.music")) musicRow = i;
        }
        addList.findViewHolderForAdapterPosition(musicRow).itemView.findViewById(R.id.iv_action).performClick();
        assertTrue(PhoneBoostConfig.getInstance(app).isInWhiteList("com.music"));
        // Of the three installed apps, two remain on the list once com.music is added.
        assertEquals(2, add.adapter.apps.size());

        // Scan screen lists the two other apps, all ticked; untick none, press boost.
        ScanMemoryActivity scan = Robolectric.buildActivity(ScanMemoryActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Only com.game and com.chat are listed: com.music is whitelisted, and the app's own
        // process is left out.
        assertEquals(2, scan.adapter.apps.size());
        assertTrue(scan.boostButton.isEnabled());
        scan.boostButton.performClick();
        Intent next = Shadows.shadowOf(scan).getNextStartedActivity();
        assertEquals(CleanMemoryActivity.class.getName(), next.getComponent().getClassName());

        // The boost screen reads the handed-over list, and its boost task runs at once under the
        // executor set in setUp.
        CleanMemoryActivity clean = Robolectric.buildActivity(CleanMemoryActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, clean.resultView.getVisibility());
        assertEquals(2, clean.killedCount);
        assertEquals(app.getResources().getQuantityString(R.plurals.phone_boost_apps_closed, 2, 2), text(clean, R.id.tv_result));
        // ShadowActivityManager keeps the last package passed to killBackgroundProcesses, so this
        // checks that the whitelisted app was not the last one closed.
        assertFalse("com.music".equals(shadowAm().getBackgroundPackage()));
        assertTrue(PhoneBoostConfig.getInstance(app).getLastBoostTime() > 0);
    }

    @Test
    public void aBoostCutShortByRotationClosesOnlyThePickedAppsAgain() {
        List<Runnable> held = new ArrayList<>();
        // Tasks are held instead of run, so the first screen is destroyed before any boost result
        // arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        CleanMemoryActivity.start(app, Arrays.asList(new RunningApp("com.game", "game")));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        Bundle saved = new Bundle();
        // The first screen is created, saved with killedCount still -1, and destroyed without
        // finishing, so the handed-over list stays in place.
        Robolectric.buildActivity(CleanMemoryActivity.class, next).create().saveInstanceState(saved).destroy();
        // The saved count is -1, so the recreated screen boosts again from the same list of one
        // app.
        CleanMemoryActivity again = Robolectric.buildActivity(CleanMemoryActivity.class, next).create(saved).get();
        // Runs every held task, then lets the looper deliver the results.
        for (Runnable task : held) task.run();
        ShadowLooper.idleMainLooper();
        assertEquals(1, again.killedCount);
        // Only com.game was handed over, so it is the last package closed.
        assertEquals("com.game", shadowAm().getBackgroundPackage());
    }

    @Test
    public void oneTapBoostClosesAppsThenSaysHealthyWithinFiveMinutes() {
        ActivityController<ShortcutBoostActivity> first = Robolectric.buildActivity(ShortcutBoostActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The shortcut screen finishes right after boosting and reports the result in a toast.
        assertTrue(first.get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Shortcut boost result"));
        assertTrue(PhoneBoostConfig.getInstance(app).getLastBoostTime() > 0);
        // With nothing whitelisted, com.music is the last package closed.
        assertEquals("com.music", shadowAm().getBackgroundPackage());

        ShortcutBoostActivity second = Robolectric.buildActivity(ShortcutBoostActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // A second tap within five minutes of the first skips the boost and shows the
        // already-healthy message.
        assertTrue(second.isFinishing());
        assertEquals(app.getString(R.string.shortcut_boost_already_healthy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostSkipsOwnAndWhitelistedAppsAndAddsUpTheirMemory() {
        PhoneBoostConfig.getInstance(app).addToWhiteList("com.chat");
        List<RunningApp> apps = new ArrayList<>();
        for (String pkg : Arrays.asList("com.game", "com.chat", app.getPackageName(), "com.music")) {
            RunningApp a = new RunningApp(pkg, pkg);
            // 10 MiB each: 10 << 20 is 10,485,760.
            a.memorySize = 10L << 20;
            apps.add(a);
        }
        // The call-end alert hands its apps over the same way.
        CleanMemoryActivity.start(app, apps);
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        CleanMemoryActivity clean = Robolectric.buildActivity(CleanMemoryActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // com.chat is whitelisted and the app's own package is skipped, which leaves com.game and
        // com.music: 2 apps and 2 × 10 MiB = 20 MiB.
        assertEquals(2, clean.killedCount);
        assertEquals(20L << 20, clean.freedMemory);

        // Nothing left to close: none killed, nothing freed.
        PhoneBoostController.BoostResult none = PhoneBoostController.getInstance(app)
                .boost(Arrays.asList(apps.get(1), apps.get(2)));
        // Only the whitelisted entry and the app's own entry are passed, so nothing is closed and
        // 0 is freed.
        assertTrue(none.killedApps.isEmpty());
        assertEquals(0, none.freedMemory);

        // The scan lists neither the app itself nor whitelisted apps.
        List<RunningApp> scanned = PhoneBoostController.getInstance(app).scanRunningApps().apps;
        // Of the four fake processes, com.chat and the app itself are left out, which leaves two.
        assertEquals(2, scanned.size());
        for (RunningApp a : scanned) {
            assertFalse(a.packageName.equals("com.chat") || a.packageName.equals(app.getPackageName()));
        }
    }
}
