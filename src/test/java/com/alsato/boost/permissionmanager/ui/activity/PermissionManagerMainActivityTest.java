/*
 * Runs the permission manager on Robolectric's shadow package manager with two fake apps
 * installed. The main activity loads them on its own thread. The tests then read the rendered
 * rows, follow the intent each tap records and build the next activity from that intent. The data
 * layer is also called directly to check how requested permissions map to label buckets and bit
 * flags. The reminder test decides everything through shared-preference timestamps, and the
 * singletons are cleared before each test so they bind to that run's application.
 */
package com.alsato.boost.permissionmanager.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.jump.NotificationReminder;
import app.permission.ui.PermissionAppFragment;
import app.permission.ui.PermissionSpecialAccessFragment;
import app.permission2.AppPermissionData;
import app.permission3.AdResult;
import app.permission3.EmptyPermissionItem;
import app.permission3.PermissionItem;
import app.reminder.ReminderBase;

/** The permission manager: apps by sensitive permission, labels, special access, one app's permissions, its reminder. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerMainActivityTest {

    /**
     * Builds a PackageInfo whose label comes from nonLocalizedLabel, so no string resource is
     * needed, and installs it on the shadow package manager.
     */
    static void addApp(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        // Only the first requested permission is marked granted; the others keep flag 0, and an
        // empty permissions list would throw here.
        info.requestedPermissionsFlags[0] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The code loads on its own thread; this idles the main looper until its result has arrived. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds; on timeout it returns without failing,
        // so the assertion that follows reports the problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // One more idle delivers anything posted after the condition was last checked.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Measuring and laying out binds the visible ViewHolders; without it
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static void setUpApps() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.QUERY_ALL_PACKAGES");
        // CamApp asks for two sensitive permissions plus INTERNET.
        addApp("com.example.cam", "CamApp", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.INTERNET");
        // Plain asks only for INTERNET, so it should fall into no sensitive bucket.
        addApp("com.example.plain", "Plain", "android.permission.INTERNET");
    }

    /** The code's singletons keep the first application's context; each test starts them afresh. */
    @org.junit.Before
    public void freshSingletons() {
        // With the static instances cleared, the next getInstance builds them on this test's
        // application.
        AppPermissionData.sInstance = null;
        NotificationReminder.instance = null;
    }

    @Test
    public void listsAppsAndLabelsThenOpensOneAppsPermissionsAndSettings() throws Exception {
        setUpApps();
        // setup() runs create, start and resume, so the apps fragment of the first page already
        // exists.
        PermissionManagerMainActivity activity = Robolectric.buildActivity(PermissionManagerMainActivity.class).setup().get();
        PermissionAppFragment apps = activity.pagerAdapter.currentFragment;
        // The adapter is set only when the background load delivers, so its presence marks the
        // list as ready.
        waitFor(() -> apps.adapter != null);
        RecyclerView appList = apps.getView().findViewById(R.id.rv_apps);
        // CamApp must be row 0, because the click below expects it to open com.example.cam.
        RecyclerView.ViewHolder first = row(appList, 0);
        assertEquals("CamApp", ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Plain", ((TextView) row(appList, 1).itemView.findViewById(R.id.tv_title)).getText().toString());

        // The apps tab's search filters by name.
        activity.titleBar.searchListener.onSearchTextChanged("pla");
        ShadowLooper.idleMainLooper();
        // Only Plain matches "pla", so one row remains.
        assertEquals(1, apps.adapter.getItemCount());
        // Null text restores the full list, so row 0 is CamApp again for the click that follows.
        activity.titleBar.searchListener.onSearchTextChanged(null);
        ShadowLooper.idleMainLooper();

        row(appList, 0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The started activity is recorded by the shadow rather than launched, and its intent
        // carries the package.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppPermissionsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.cam", open.getStringExtra("package_name"));

        // Building from the captured intent hands the per-app screen the same package_name extra.
        AppPermissionsActivity one = Robolectric.buildActivity(AppPermissionsActivity.class, open).setup().get();
        waitFor(() -> one.adapter.groups != null);
        assertEquals("CamApp", ((TextView) one.findViewById(R.id.tv_app_name)).getText().toString());
        // CamApp's first group holds its two sensitive permissions, camera and fine location; the
        // second group holds INTERNET alone.
        assertEquals(2, one.adapter.groups.get(0).items.size());
        assertEquals(1, one.adapter.groups.get(1).items.size());
        // The settings button opens the system app-details page with a package: URI for this app.
        one.findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(one).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.example.cam", settings.getDataString());

        // The special-access tab opens the system page of the entry tapped.
        ((ViewPager2) activity.findViewById(R.id.vp_content)).setCurrentItem(2, false);
        // Page 2 is the special-access tab; with smooth scrolling off, the switch settles in this
        // one idle.
        ShadowLooper.idleMainLooper();
        PermissionSpecialAccessFragment special = null;
        // The fragment is found by type; if none were attached, special stays null and the next
        // lookup throws.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionSpecialAccessFragment) special = (PermissionSpecialAccessFragment) f;
        }
        RecyclerView specialList = special.getView().findViewById(R.id.rv_list);
        // Six special-access entries; row 1 opens the overlay-permission settings.
        assertEquals(6, specialList.getAdapter().getItemCount());
        row(specialList, 1).itemView.performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sensitivePermissionsGroupTheAppsByLabel() {
        setUpApps();
        ArrayList<AdResult> labels = AppPermissionData.getInstance(RuntimeEnvironment.getApplication()).loadPermissionLabels();
        // One bucket per sensitive label, eleven in all.
        assertEquals(11, labels.size());
        // Label 3 is the camera, 5 the location: the camera app is in both, the plain app in none.
        assertEquals("com.example.cam", ((PermissionItem) labels.get(3).items.get(0)).packageName);
        assertEquals("com.example.cam", ((PermissionItem) labels.get(5).items.get(0)).packageName);
        // A bucket that no app falls into holds an EmptyPermissionItem placeholder instead of
        // being empty.
        assertTrue(labels.get(9).items.get(0) instanceof EmptyPermissionItem);
        List<PermissionItem> apps = AppPermissionData.getInstance(RuntimeEnvironment.getApplication()).loadPermissionApps();
        assertEquals(2, apps.get(0).sensitivePermissionCount);
        // Label n sets bit n: bits 3 and 5 give 8 + 32 = 40.
        assertEquals((1 << 3) | (1 << 5), apps.get(0).sensitivePermissionFlag);
        // Plain's INTERNET is not sensitive, so its count stays 0.
        assertEquals(0, apps.get(1).sensitivePermissionCount);
    }

    @Test
    public void reminderWaitsADayAfterTheLastVisitThenPostsItsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // A launch count of 2 is stored in the "main" preferences before the reminder is created.
        context.getSharedPreferences("main", 0).edit().putInt("launch_times", 2).apply();
        ReminderBase reminder = NotificationReminder.getInstance(context).createReminder(17);
        // The last visit was one hour ago, under a day, so the reminder is held back.
        context.getSharedPreferences("permission_manager", 0).edit()
                .putLong("permission_manager_last_entry_time", System.currentTimeMillis() - 3_600_000L).apply();
        assertFalse(reminder.isRemindAllowed());
        // Three days ago is past the one-day wait, so reminding becomes allowed.
        context.getSharedPreferences("permission_manager", 0).edit()
                .putLong("permission_manager_last_entry_time", System.currentTimeMillis() - 3 * 86_400_000L).apply();
        assertTrue(reminder.isRemindAllowed());
        // isRemindNeeded posts the notification under the reminder's own id, and the shadow
        // manager then returns it.
        assertTrue(reminder.isRemindNeeded());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(reminder.getNotificationId());
        assertNotNull(n);
        // The title carries the day count, 3 here.
        assertTrue(shadowOf(n).getContentTitle().toString().contains("3"));
        // Once the reminder is posted, the same timestamps no longer allow another.
        assertFalse(reminder.isRemindAllowed());
    }
}
