/*
 * Robolectric tests drive the battery saver from start to finish. `setUp` installs four packages
 * into the shadow package manager and gives the shadow `ActivityManager` a fixed list of running
 * processes. The first test opens `MainActivity` with the battery saver action and follows each
 * started intent into the next activity, checking the app list, the button text and the result
 * title. The second test calls `canHibernate` for each kind of package, then empties the process
 * list to reach the result with nothing to hibernate. Every test depends on `setUp`'s package and
 * process state, and `whichAppsMayBeHibernated` changes that state partway through.
 */
package com.alsato.boost.batterysaver.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;

import com.alsato.boost.battery.ui.activity.BatteryDeveloperActivity;
import com.alsato.boost.batterysaver.ui.activity.developer.BatteryRecordListActivity;
import com.alsato.boost.batterysaver.ui.activity.developer.BatterySaverDeveloperActivity;
import com.alsato.boost.main.ui.activity.MainActivity;

import app.battery.BatteryChargeMonitor;

import listitem.JunkItem;

/** Battery saver: the running background apps are listed and the selected ones hibernated. */
@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {

    /**
     * Application from Robolectric, set in setUp and used by the install helper and the shadow
     * lookups.
     */
    private Context app;

    /**
     * Registers a package with the shadow package manager under the given flags; the label goes
     * into nonLocalizedLabel, which loadLabel returns as is, so the list shows "Game" or "Music"
     * without string resources.
     */
    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = label;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Builds a process entry with pid 1 and no package list unless packages are passed (an empty
     * varargs array becomes null), so in setUp only the game process carries a package list and
     * every other entry has only a name.
     */
    private static ActivityManager.RunningAppProcessInfo process(String name, int importance, String... pkgs) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(name, 1, pkgs.length == 0 ? null : pkgs);
        p.importance = importance;
        return p;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        install("com.example.music", "Music", 0);
        install("com.example.game", "Game", 0);
        install("com.example.chat", "Chat", 0);
        install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
        // Seven entries: music twice (main and ":remote"), chat in the foreground, phone flagged
        // as a system app, "com.example.gone" never installed, and the test app's own package; the
        // first test expects only Game and Music to survive into the list.
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(Arrays.asList(
                process("com.example.music", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process("com.example.music:remote", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.game", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, "com.example.game"),
                process("com.example.chat", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
                process("com.android.phone", ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE),
                process("com.example.gone", ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process(app.getPackageName(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        // Replaces the shadow's running-process list, which the saver reads when it builds its
        // list.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void listsBackgroundAppsAndHibernatesTheSelectedOnes() {
        // The feature-page action that the battery widgets send opens the battery saver from home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).setAction("action_jump_feature_page_battery_saver")).setup().get();
        // Pops the intent that MainActivity started during setup in response to the action; it is
        // null if nothing was started.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BatterySaverMainActivity.class.getName(), next.getComponent().getClassName());

        BatterySaverMainActivity saver = Robolectric.buildActivity(BatterySaverMainActivity.class, next).setup().get();
        // Seven processes become two apps: the duplicate music process counts once, and the own,
        // system and uninstalled packages are left out, as whichAppsMayBeHibernated checks one by
        // one. The expected order is Game, then Music.
        assertEquals(2, saver.apps.size());
        assertEquals("Game", saver.apps.get(0).label);
        assertEquals("Music", saver.apps.get(1).label);
        // Every listed app starts out selected, so the button shows the count 2.
        assertEquals(saver.getString(R.string.btn_hibernate_count, 2), saver.hibernateButton.getText().toString());
        // Untick "Music" and hibernate the rest.
        ViewGroup list = saver.findViewById(R.id.rv_apps);
        // The RecyclerView creates no child rows until it is measured and laid out; without these
        // two calls getChildAt(1) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Row 1 is Music, matching the order of apps, and clicking it deselects it, so the count
        // drops from 2 to 1.
        list.getChildAt(1).performClick();
        assertEquals(saver.getString(R.string.btn_hibernate_count, 1), saver.hibernateButton.getText().toString());
        saver.hibernateButton.performClick();
        Intent hibernate = Shadows.shadowOf(saver).getNextStartedActivity();
        assertEquals(HibernateAppActivity.class.getName(), hibernate.getComponent().getClassName());

        HibernateAppActivity screen = Robolectric.buildActivity(HibernateAppActivity.class, hibernate).setup().get();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow remembers the last package passed to killBackgroundProcesses, and only Game
        // is still selected.
        assertEquals("com.example.game", Shadows.shadowOf(am).getBackgroundPackage());
        // One app every two seconds, then the result.
        ShadowLooper.idleMainLooper(4100, TimeUnit.MILLISECONDS);
        // After 4100 ms of main-looper time, the single app has been handled and the title reports
        // 1 app.
        assertEquals(screen.getString(R.string.desc_number_apps, 1), screen.titleText.getText().toString());
    }

    @Test
    public void whichAppsMayBeHibernated() {
        // Only an installed, non-system third-party package qualifies; the test app itself, the
        // system phone app, an uninstalled package and null are all refused.
        assertTrue(BatterySaverMainActivity.canHibernate(app, "com.example.game"));
        assertFalse(BatterySaverMainActivity.canHibernate(app, app.getPackageName()));
        assertFalse(BatterySaverMainActivity.canHibernate(app, "com.android.phone"));
        assertFalse(BatterySaverMainActivity.canHibernate(app, "com.example.gone"));
        assertFalse(BatterySaverMainActivity.canHibernate(app, null));
        // These packages are installed after setUp, so they exist only for this test;
        // updated-system and persistent apps are refused like system apps.
        install("com.example.updated", "Updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install("com.example.persistent", "Persistent", ApplicationInfo.FLAG_PERSISTENT);
        assertFalse(BatterySaverMainActivity.canHibernate(app, "com.example.updated"));
        assertFalse(BatterySaverMainActivity.canHibernate(app, "com.example.persistent"));

        // With nothing to hibernate the saver goes straight to the "no draining apps" result.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // With no running processes, setup alone starts the result screen; there is no list to
        // click through.
        BatterySaverMainActivity saver = Robolectric.buildActivity(BatterySaverMainActivity.class).setup().get();
        Intent next = Shadows.shadowOf(saver).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("no_need_to_hibernate", false));
        HibernateAppActivity screen = Robolectric.buildActivity(HibernateAppActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.desc_no_battery_draining_apps), screen.titleText.getText().toString());
    }

    /**
     * Depth-first search in pre-order that returns the first JunkItem under v, or null if the tree
     * has none.
     */
    private static JunkItem firstItem(View v) {
        if (v instanceof JunkItem) return (JunkItem) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                JunkItem found = firstItem(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void developerScreensOpen() {
        BatterySaverDeveloperActivity dev = Robolectric.buildActivity(BatterySaverDeveloperActivity.class).setup().get();
        // The first item on the developer page opens the record list with record type 1.
        firstItem(dev.findViewById(R.id.tl_main)).performClick();
        Intent records = Shadows.shadowOf(dev).getNextStartedActivity();
        // The default of 0 makes the check fail if the extra is missing.
        assertEquals(1, records.getIntExtra("BatteryRecordType", 0));
        BatteryRecordListActivity list = Robolectric.buildActivity(BatteryRecordListActivity.class, records).setup().get();
        // For type 1 the adapter shows one row per entry in the charge monitor's drainRecords.
        assertEquals(BatteryChargeMonitor.getInstance(list).drainRecords.size(), list.recordAdapter.getItemCount());

        HibernateDeveloperActivity hibernate = Robolectric.buildActivity(HibernateDeveloperActivity.class).setup().get();
        // Toggling item 1 on writes the flag straight into the "battery_saver" preferences.
        hibernate.floatingWindowToggleListener.onToggled(1, true);
        assertTrue(app.getSharedPreferences("battery_saver", 0).getBoolean("hide_floating_window_enabled", false));

        BatteryDeveloperActivity battery = Robolectric.buildActivity(BatteryDeveloperActivity.class).setup().get();
        // Only checks that the battery developer screen does not close itself during setup.
        assertFalse(battery.isFinishing());
    }
}
