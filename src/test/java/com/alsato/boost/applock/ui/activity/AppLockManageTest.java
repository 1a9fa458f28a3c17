/*
 * Robolectric test of managing the locked-app list. It seeds a PIN and two locked apps, marks
 * set-up as done and creates the monitor service without starting it. It then opens the main
 * activity, removes whatsapp through its row's menu and adds notes through the add screen. Finally
 * it checks both the manager's list and the set the monitor reloads. AppLockTestKit.drain is
 * called after each step that loads or saves, so lists are settled before they are asserted.
 */
package com.alsato.boost.applock.ui.activity;

import static com.alsato.boost.applock.AppLockTestKit.drain;
import static com.alsato.boost.applock.AppLockTestKit.install;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.alsato.boost.applock.service.AppLockMonitorService;

import alsato.antivirus.boost.applock.R;
import app.pkginfo.PackageName;
import applock.AppLockManager;
import applock.HashUtils;
import applock.ui.AppLockAppListFragment;

/** Managing the locked apps: the list, "do not lock", adding one; the monitor follows. */
@RunWith(RobolectricTestRunner.class)
public class AppLockManageTest {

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

    /** Lays the list out tall enough for every row and taps the row showing the label. */
    static void tapRow(RecyclerView rv, String label) {
        // The kit lays the list out first, so each row is an attached child. Only those children
        // are scanned; the first whose views contain the label is clicked. If none matches, the
        // test fails with the missing label.
        AppLockTestKit.layoutAll(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (AppLockTestKit.findText(rv.getChildAt(i), label) != null) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + label);
    }

    /**
     * Destroyed in tearDown when a test created it.
     */
    private ServiceController<AppLockMonitorService> service;

    @Test
    public void lockedAppsAreListedAndCanBeTurnedOffOrAdded() {
        install("com.whatsapp");
        install("com.example.bank");
        install("com.example.notes");
        HashUtils.savePin(app(), "1234");
        // Writes the "inited" flag in the app_lock prefs, as a finished set-up would.
        app().getSharedPreferences("app_lock", 0).edit().putBoolean("inited", true).apply();
        AppLockManager manager = AppLockManager.getInstance(app());
        manager.setLockEnabled(true);
        manager.insertLockedApps(new ArrayList<>(Arrays.asList("com.whatsapp", "com.example.bank")));
        // Created only, not started. It receives the list changes later through
        // AppLockTestKit.deliver.
        service = Robolectric.buildService(AppLockMonitorService.class).create();

        AppLockMainActivity main = Robolectric.buildActivity(AppLockMainActivity.class).setup().get();
        drain();
        AppLockAppListFragment list = (AppLockAppListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppLockAppListFragment).findFirst().get();
        // bank is listed before whatsapp even though whatsapp was inserted first, so the adapter
        // does not keep insertion order.
        assertEquals(Arrays.asList(new PackageName("com.example.bank"), new PackageName("com.whatsapp")), list.adapter.items);

        // Tap whatsapp, choose "do not lock".
        tapRow(main.findViewById(R.id.rv_apps), "com.whatsapp");
        ShadowLooper.idleMainLooper();
        // The row's menu is a dialog fragment found by its tag, and idling the looper first lets
        // it attach.
        DialogFragment menu = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AppMenuDialogFragment");
        ListView items = menu.getDialog().findViewById(R.id.lv_list);
        // Clicks position 0, the "do not lock" entry, through the list's own item-click path using
        // a view built by its adapter.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        drain();
        assertEquals(Arrays.asList(new PackageName("com.example.bank")), list.adapter.items);

        // Add the notes app.
        list.addButton.performClick();
        AddAppLockActivity add = Robolectric.buildActivity(AddAppLockActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        drain();
        // Save stays disabled until at least one row is chosen.
        assertFalse(add.saveButton.isEnabled());
        tapRow(add.findViewById(R.id.rv_apps), "com.example.notes");
        assertTrue(add.saveButton.isEnabled());
        add.saveButton.performClick();
        drain();
        assertTrue(add.isFinishing());
        // The manager now holds bank and notes; whatsapp is gone.
        assertEquals(Arrays.asList(new PackageName("com.example.bank"), new PackageName("com.example.notes")),
                manager.getLockedPackages());

        // The monitor gets each change and reloads what it locks.
        AppLockTestKit.deliver(service);
        java.util.Set<String> expected = new java.util.HashSet<>(Arrays.asList("com.example.bank", "com.example.notes"));
        // Compared as sets because the store's order is not part of the check, and waitFor polls
        // until the reload lands.
        assertTrue(AppLockTestKit.waitFor(() -> expected.equals(new java.util.HashSet<>(service.get().mEngine.appLockStore.lockedPackages))));
    }
}
