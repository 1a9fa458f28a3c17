/*
 * Robolectric tests of the app manager. The first test installs three fake packages with distinct
 * labels, install times and code sizes, grants usage access and opens the activity. It then checks
 * each sort tab, a search, and the uninstall intent for a ticked row. settle alternates the main
 * looper with the code's shared background executor until both are idle. The second test checks
 * the name and install-time comparators and AppFilter matching directly on hand-made items.
 */
package com.alsato.boost.appmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import alsato.antivirus.boost.applock.R;
import app.core2.AsyncTaskExecutor;
import app.index.SortableItem;
import appmanager.AppListFragment;
import app.backup.ui.AppFilter;
import app.backup.ui.AppListAdapter;

/** The app manager: installed apps listed, sorted, searched and uninstalled. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * Installs a package with the given label and first-install time through the package manager
     * shadow. It also registers storage stats whose codeBytes equals bytes for the default volume
     * and the current user.
     */
    static void addApp(String pkg, String label, long installTime, long bytes) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // StorageStats is created and filled by reflection rather than through public setters.
        StorageStats stats = ReflectionHelpers.callConstructor(StorageStats.class);
        ReflectionHelpers.setField(stats, "codeBytes", bytes);
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    /** Runs the code's own background executor dry, then the main looper. */
    static void settle() {
        // Each round idles the main looper and checks the executor. When no task is active and the
        // queue is empty, the looper is idled again and the active count rechecked, because
        // main-looper callbacks can start new tasks. After 500 rounds it returns anyway, and the
        // assertions decide.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (AsyncTaskExecutor.executor.getActiveCount() == 0 && AsyncTaskExecutor.executor.getQueue().isEmpty()) {
                ShadowLooper.idleMainLooper();
                if (AsyncTaskExecutor.executor.getActiveCount() == 0) return;
            }
            Thread.yield();
        }
    }

    /**
     * Reads the titles in the adapter's visible order, after any sort or filter.
     */
    static List<String> titles(AppListFragment f) {
        List<String> out = new ArrayList<>();
        for (SortableItem item : f.adapter.visibleApps) out.add(item.title);
        return out;
    }

    /** The code's singletons keep the first application's context; each test starts them afresh. */
    @org.junit.Before
    public void freshSingletons() {
        // Drops the cached scanner so it is rebuilt with this test's application.
        app.storage2.InstalledAppScanner.instance = null;
    }

    @Test
    public void listsSortsSearchesAndUninstalls() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The values give different orders: by label Alpha, Middle, Zeta; by install time Zeta is
        // newest and Alpha oldest; by size Alpha (90000) beats Middle (50000) beats Zeta (10000).
        addApp("com.example.zeta", "Zeta", 2_000_000_000_000L, 10_000L);
        addApp("com.example.alpha", "Alpha", 1_600_000_000_000L, 90_000L);
        addApp("com.example.mid", "Middle", 1_800_000_000_000L, 50_000L);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        settle();
        List<AppListFragment> tabs = activity.sortPagerAdapter.getAllFragments();
        // Each tab keeps its own ordered copy of the same three apps, so the three lists are
        // checked separately.
        assertEquals(List.of("Alpha", "Middle", "Zeta"), titles(tabs.get(0)));
        assertEquals(List.of("Zeta", "Middle", "Alpha"), titles(tabs.get(1)));
        assertEquals(List.of("Alpha", "Middle", "Zeta"), titles(tabs.get(2)));

        // "ZE" matches only Zeta, so matching ignores case; Middle and Alpha drop out.
        activity.titleBar.searchListener.onSearchTextChanged("ZE");
        settle();
        assertEquals(List.of("Zeta"), titles(tabs.get(0)));
        // A null search text restores the full list.
        activity.titleBar.searchListener.onSearchTextChanged(null);
        settle();

        RecyclerView list = tabs.get(0).getView().findViewById(R.id.rv_apps_list);
        // Raw ints used as MeasureSpecs have zero mode bits, which is unspecified mode. Laying out
        // this way creates the view holders.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        // Position 2 of the name tab is Zeta once the search is cleared.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cb_app_select).performClick();
        assertTrue(activity.uninstallButton.isEnabled());
        activity.uninstallButton.performClick();
        settle();
        AppManagerActivity.UninstallConfirmDialog dialog = (AppManagerActivity.UninstallConfirmDialog)
                activity.getSupportFragmentManager().findFragmentByTag("uninstall_confirm_dialog");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The delete intent targets the ticked package through a "package:" URI.
        assertEquals("package:com.example.zeta", uninstall.getDataString());
    }

    /**
     * Builds a bare item with a title and an install timestamp, without touching the package
     * manager.
     */
    static SortableItem item(String pkg, String name, long time) {
        SortableItem item = new SortableItem(pkg);
        item.setTitleAndIndex(name);
        item.timestamp = time;
        return item;
    }

    @Test
    public void sortRulesAndSearchMatching() {
        SortableItem b = item("p.b", "Beta", 5L), a = item("p.a", "alpha", 5L), c = item("p.c", "Gamma", 9L);
        List<SortableItem> list = new ArrayList<>(List.of(b, c, a));
        list.sort(new AppListFragment.NameComparator(false));
        // Descending by name gives Gamma, Beta, alpha. A case-sensitive order would put lowercase
        // "alpha" first, so the comparison ignores case.
        assertEquals(List.of(c, b, a), list);
        // Equal install times fall back to the ascending name, whichever direction is chosen.
        list.sort(new AppListFragment.InstallTimeComparator(false));
        // Descending by time puts Gamma (9) first. alpha and Beta tie at 5 and fall back to
        // ascending name.
        assertEquals(List.of(c, a, b), list);
        list.sort(new AppListFragment.InstallTimeComparator(true));
        // Ascending by time gives alpha, Beta (both 5, by name), then Gamma (9).
        assertEquals(List.of(a, b, c), list);

        AppListAdapter adapter = new AppListAdapter(Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).get(), null, 0);
        adapter.setApps(new ArrayList<>(list));
        // "AMM" occurs only in "Gamma". The results reach visibleApps after the main looper idles,
        // hence the idle before each check.
        new AppFilter(adapter).filter("AMM");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(c), adapter.visibleApps);
        // An empty filter shows all three items again.
        new AppFilter(adapter).filter("");
        ShadowLooper.idleMainLooper();
        assertEquals(3, adapter.visibleApps.size());
        // Text matching no title leaves the visible list empty.
        new AppFilter(adapter).filter("none");
        ShadowLooper.idleMainLooper();
        assertTrue(adapter.visibleApps.isEmpty());
    }
}
