/*
 * Robolectric tests drive the notification cleaner end to end: the guide's access request, the
 * listener service storing and cancelling notifications, the list screen, the per-app setting and
 * the interception rules. setUp clears two singletons and installs two fake launcher apps.
 * tearDown shuts down the worker of the first registered hook. Service tests follow one order:
 * grant access, turn on the feature's preference, create and connect the service, then post.
 * Because storing and cancelling finish off the test thread, results are polled with idleUntil and
 * read back from the database through storedCount.
 */
package com.alsato.boost.telsara.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.notification2.NotificationManager2;
import app.notification2.TelsaRaDatabase;
import app.telsara.TelsaRaManager;
import com.alsato.boost.main.service.AppNotificationListenerService;
import telsara.TelsaRaService;

/** The notification cleaner: access guide, the listener service intercepting posts, the list screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    /**
     * Set anew in each setUp from Robolectric's application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The feature's singletons keep the context (and database) of the test that made them.
        TelsaRaManager.instance = null;
        TelsaRaDatabase.instance = null;
        ShadowChoreographer.setPaused(true);
        // Both packages get a launcher entry whose label is the package name, which is why rows
        // are later matched by package name.
        install("com.chat.a");
        install("com.shop.b");
    }

    @After
    public void tearDown() throws InterruptedException {
        // The cleaner's hook outlives each test's service. Disconnect it as the system would and let its
        // worker finish, so a late summary update can't reach the next test's start (before its app exists).
        TelsaRaService hook = (TelsaRaService) AppNotificationListenerService.hooks.get(0);
        // A null handler means no worker was started, so there is nothing to stop.
        if (hook.workerHandler != null) {
            hook.onListenerDisconnected(hook.listenerService);
            Looper worker = hook.workerHandler.getLooper();
            // quitSafely lets messages that are already due run before the loop ends, and join
            // then waits until the thread has exited.
            worker.quitSafely();
            worker.getThread().join();
        }
    }

    /**
     * Registers the package and adds a launcher ResolveInfo for the MAIN/LAUNCHER intent, so the
     * app appears wherever launchable apps are queried.
     */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = pkg;
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    private void grantListenerAccess() {
        // The value uses the "package/class" component form of the listener this app declares.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + AppNotificationListenerService.class.getName());
    }

    /**
     * Polls up to 100 rounds, each advancing the main looper 300 ms and sleeping 50 ms for
     * background threads, which is about 5 s of real time at most; the final assertTrue fails the
     * test if the condition never holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private StatusBarNotification post(AppNotificationListenerService service, String pkg, int id, String title) {
        return post(service, pkg, id, title, 0);
    }

    /**
     * The pending intent's request code is the notification id, so each post gets its own
     * PendingIntent rather than sharing one.
     */
    private StatusBarNotification post(AppNotificationListenerService service, String pkg, int id, String title, int flags) {
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage(pkg);
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("text " + id)
                .setSmallIcon(R.drawable.ic_vector_ad)
                .setContentIntent(PendingIntent.getActivity(app, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
        // Extra flags such as ongoing or foreground-service are ORed on after build().
        n.flags |= flags;
        // The package is passed as both package and op package with a null tag, so the key depends
        // on package and id; the same id in two packages yields two keys.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // Added to the shadow's active list before the callback so the service can find the
        // notification and cancel it.
        Shadows.shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }

    @Test
    public void guideAsksForListenerAccessThenOpensTheList() throws Exception {
        // No access yet (an empty value also clears NotificationManagerCompat's static cache of it).
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        TelsaRaGuideActivity guide = Robolectric.buildActivity(TelsaRaGuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_open_clean).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The system's notification-access settings screen (request code 101), with the guide over it.
        Intent settings = null;
        String guideScreen = null;
        for (ShadowActivity.IntentForResult r = Shadows.shadowOf(guide).getNextStartedActivityForResult(); r != null;
                r = Shadows.shadowOf(guide).getNextStartedActivityForResult()) {
            if (r.requestCode == 101) settings = r.intent;
            else guideScreen = r.intent.getComponent().getClassName();
        }
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        assertEquals(PermissionEnableGuideActivity.class.getName(), guideScreen);
        grantListenerAccess();
        // Delivers the result for the settings intent, and with it request code 101, after access
        // has been granted.
        Shadows.shadowOf(guide).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(TelsaRaMainActivity.class.getName(),
                Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceInterceptsPostsOfOtherAppsAndTheListShowsThem() throws Exception {
        grantListenerAccess();
        // The feature's preference is switched on before the service is created and connected.
        app.getSharedPreferences("notification_clean", 0).edit().putBoolean("notification_clean_enabled", true).apply();
        AppNotificationListenerService service = Robolectric.buildService(AppNotificationListenerService.class).create().get();
        service.onListenerConnected();
        post(service, "com.chat.a", 1, "Hello");
        post(service, "com.chat.a", 2, "Again");
        post(service, "com.shop.b", 3, "Sale");
        // Waits for both effects: the summary notification is posted and every intercepted post
        // has been cancelled.
        idleUntil(() -> Shadows.shadowOf(service).getLastForegroundNotification() != null
                && service.getActiveNotifications().length == 0);
        // Stored, cancelled from the shade, and counted in the app's own foreground notification.
        assertEquals(3, storedCount());
        assertEquals(180725, Shadows.shadowOf(service).getLastForegroundNotificationId());
        RemoteViews summary = Shadows.shadowOf(service).getLastForegroundNotification().contentView;
        // Inflating the RemoteViews is the only way to read the count text the summary shows.
        View shown = summary.apply(app, new FrameLayout(app));
        assertEquals("3", ((TextView) shown.findViewById(R.id.tv_count)).getText().toString());

        TelsaRaMainActivity main = Robolectric.buildActivity(TelsaRaMainActivity.class).setup().get();
        idleUntil(() -> main.junkAdapter.getItemCount() == 3);
        RecyclerView list = main.junkRecyclerView;
        // Measuring and laying out makes the RecyclerView create row views; without this,
        // getChildCount is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View sale = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "Sale".contentEquals(title.getText())) sale = list.getChildAt(i);
        }
        // Throws a NullPointerException if no row shows "Sale".
        sale.performClick();
        // The started activity is recorded on the application's shadow, not on the list screen's.
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("com.shop.b", opened.getPackage());

        main.findViewById(R.id.btn_clean_all).performClick();
        // Clearing runs asynchronously, so the empty table is polled for.
        idleUntil(() -> storedCount() == 0);
    }

    private int storedCount() {
        // try-with-resources closes the cursor after it has been counted.
        try (Cursor cursor = new NotificationManager2(app).queryNotifications()) {
            return cursor.getCount();
        }
    }

    /**
     * Lays out the list at 1080×4000, returns the first row whose textId view equals text, and
     * throws AssertionError when none does.
     */
    private static View rowWith(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Repeats the connection steps of the interception test so that several tests can share them.
     */
    private AppNotificationListenerService connectedService() {
        grantListenerAccess();
        app.getSharedPreferences("notification_clean", 0).edit().putBoolean("notification_clean_enabled", true).apply();
        AppNotificationListenerService service = Robolectric.buildService(AppNotificationListenerService.class).create().get();
        service.onListenerConnected();
        return service;
    }

    @Test
    public void settingTurnsInterceptionOffForOneApp() throws Exception {
        AppNotificationListenerService service = connectedService();
        TelsaRaSettingActivity settings = Robolectric.buildActivity(TelsaRaSettingActivity.class).setup().get();
        // The app list loads asynchronously, so the test waits until at least one filtered app is
        // present.
        idleUntil(() -> settings.settingAdapter.filteredApps != null && !settings.settingAdapter.filteredApps.isEmpty());
        // The row label is the package name from install, and clicking its switch turns
        // interception off for that app.
        rowWith(settings.appRecyclerView, R.id.tv_app_name, "com.chat.a").findViewById(R.id.sw_intercept).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        StatusBarNotification chat = post(service, "com.chat.a", 1, "Hello");
        post(service, "com.shop.b", 2, "Sale");
        // After the one expected store arrives, a further sleep and idle give a wrongly stored
        // chat post time to appear before the exact count is checked.
        idleUntil(() -> storedCount() == 1);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, storedCount());
        // The chat app's notification is left in the shade.
        assertEquals(chat.getKey(), service.getActiveNotifications()[0].getKey());
    }

    @Test
    public void interceptionRules() throws Exception {
        AppNotificationListenerService service = connectedService();
        // Of these four posts, only "Sale" should be stored: the ongoing one, the app's own and
        // the foreground-service one stay active, which gives the 3 asserted below.
        StatusBarNotification ongoing = post(service, "com.chat.a", 1, "Playing", Notification.FLAG_ONGOING_EVENT);
        StatusBarNotification own = post(service, app.getPackageName(), 2, "Ours", 0);
        StatusBarNotification foreground = post(service, "com.shop.b", 3, "Service", Notification.FLAG_FOREGROUND_SERVICE);
        post(service, "com.shop.b", 4, "Sale", 0);
        idleUntil(() -> storedCount() == 1);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, storedCount());
        assertEquals(3, service.getActiveNotifications().length);
    }

    @Test
    public void twoAppsPostingTheSameIdAreStoredApart() throws Exception {
        AppNotificationListenerService service = connectedService();
        post(service, "com.chat.a", 1, "Hello");
        // Same id 1 as the previous post, but from a different package.
        post(service, "com.shop.b", 1, "Sale");
        idleUntil(() -> storedCount() == 2);
    }
}
