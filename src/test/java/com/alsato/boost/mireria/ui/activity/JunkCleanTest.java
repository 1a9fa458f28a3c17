/*
 * Exercises the junk cleaner end to end under Robolectric, with real files written to mounted
 * external storage. The entry screen starts the scan screen, the scan fills categories whose sizes
 * are checked, and cleaning deletes only the selected files. setUp lays out files for several junk
 * categories along with fake package and apk-archive records. The scan threads run in real time,
 * so helpers poll the main looper with short sleeps until a screen starts or a state is reached.
 * Other tests send package added and removed broadcasts to check the leftover and apk
 * notifications, the junk reminder's timing rules and the apk version rule.
 */
package com.alsato.boost.mireria.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.reminder.MireRiaReminder;
import app.reminder.Remindable;
import app.resource.EntryGroup;
import scan.model.FilePathItem;
import scan.model.ScanItem;

/** The junk cleaner: entry screen -> scan screen -> clean screen, on files made under external storage. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private Application app;
    /**
     * External storage root; the relative paths given to write() and archive() resolve against it.
     */
    private File root;
    /**
     * Thumbnail file made in setUp and kept so the clean test can check that it was deleted.
     */
    private File thumb;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // The scan animations repeat forever: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Without a mounted state and an external dir, Environment reports no usable storage for
        // the scan.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("sdcard");
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Grants all-files access through app ops for this app's uid and package; the clean test's
        // step through the system clear-cache screen runs while this access is held.
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Version 5 of com.demo.cached is installed, so current.apk (version 5) matches it and
        // older.apk (version 3) is behind it; com.gone.app is never installed, so its data folder
        // is the residual one.
        install("com.demo.cached", 5);
        write("Android/data/com.demo.cached/cache/c.tmp", 3000);
        write("Android/data/com.gone.app/files/left.dat", 5000);
        write("Download/current.apk", 7000);
        write("Download/older.apk", 11000);
        // Archive info ties each apk path to a package and version that the package manager
        // reports for that file.
        archive("Download/current.apk", "com.demo.cached", 5);
        archive("Download/older.apk", "com.demo.cached", 3);
        // 2000 bytes under DCIM's .thumbnails, the size expected in the clean-more category.
        thumb = write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails/.thumbdata3"), 2000);
    }

    /**
     * Registers a package as installed with the given version code in the shadow package manager.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Registers the package info the package manager returns for the apk at this path; versionName
     * is "v" plus the code, so version 9 gives v9.
     */
    private void archive(String path, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Shadows.shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(root, path).getAbsolutePath(), info);
    }

    private File write(String path, int size) throws IOException {
        return write(new File(root, path), size);
    }

    /**
     * Writes size zero bytes after creating the parent folders, so only the length matters to the
     * scan sizes.
     */
    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The code's own scan threads run in real time, so this idles the main looper while they work. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Up to 100 rounds of 300 ms of looper time plus a 50 ms real sleep, which gives
        // background threads time to post back; returns null if nothing starts.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private ScanJunkActivity scan() throws Exception {
        // The entry screen starts the scan screen by itself, with no tap.
        Activity prepare = Robolectric.buildActivity(PrepareScanJunkActivity.class).setup().get();
        Intent next = nextStarted(prepare);
        assertEquals(ScanJunkActivity.class.getName(), next.getComponent().getClassName());
        ScanJunkActivity scan = Robolectric.buildActivity(ScanJunkActivity.class, next).setup().get();
        // Polls in the same way as nextStarted until scanState is 3, the value scan() requires
        // before it returns; a timeout fails the assertion below.
        for (int i = 0; i < 100 && scan.scanState != 3; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(3, scan.scanState);
        return scan;
    }

    /** The row of the junk list whose title reads the given text. */
    private static View row(ScanJunkActivity scan, String title) {
        RecyclerView list = scan.junkRecyclerView;
        // A RecyclerView creates its rows only when laid out, so a tall 1080 by 4000 pixel layout
        // is forced to bring every category row into being before the search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.tv_title);
            // contentEquals compares the CharSequence text, which need not be a String.
            if (text != null && title.contentEquals(text.getText())) return child;
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void scanShowsEachCategoryWithItsSizeAndItems() throws Exception {
        ScanJunkActivity scan = scan();
        // 3000 cache + 7000 and 11000 apks + 5000 residual + 2000 thumbnails = 28000 bytes
        assertEquals("27.3 KB", scan.sizeText.getText() + " " + scan.sizeUnitText.getText());
        assertEquals(View.VISIBLE, scan.junkRecyclerView.getVisibility());
        // 3000 / 1024 = 2.93 gives 2.9 KB; the apks' 18000 bytes give 17.6 KB, the residual 5000
        // gives 4.9 KB and the thumbnail 2000 gives 2.0 KB; no ad junk was written, so that
        // category shows 0 KB.
        assertEquals("2.9 KB", size(scan, R.string.item_title_cache_junk));
        assertEquals("17.6 KB", size(scan, R.string.item_title_obsolete_apk));
        assertEquals("4.9 KB", size(scan, R.string.item_title_residual_files));
        assertEquals("2.0 KB", size(scan, R.string.item_title_clean_more));
        assertEquals("0 KB", size(scan, R.string.item_title_ad_junk));
        // Expanding a category lists its items: the leftover folder of the removed app.
        row(scan, app.getString(R.string.item_title_residual_files)).performClick();
        // row() throws if no row with the package's name appears after expansion, so this line is
        // the check.
        row(scan, "com.gone.app");
    }

    private String size(ScanJunkActivity scan, int title) {
        // Reads the size label of the category row whose title is the given string.
        return ((TextView) row(scan, app.getString(title)).findViewById(R.id.tv_size)).getText().toString();
    }

    @Test
    public void cleanDeletesTheSelectedFilesOnlyAndShowsTheFreedSize() throws Exception {
        ScanJunkActivity scan = scan();
        assertEquals(app.getString(R.string.btn_junk_clean_size, "27.3 KB"), scan.cleanButton.getText().toString());
        // Unticking residual files removes 5000 bytes: 23000 / 1024 = 22.46, shown as 22.5 KB on
        // the button.
        row(scan, app.getString(R.string.item_title_residual_files)).findViewById(R.id.cb_select).performClick();
        assertEquals(app.getString(R.string.btn_junk_clean_size, "22.5 KB"), scan.cleanButton.getText().toString());

        scan.cleanButton.performClick();
        // App caches go to the system's clear-cache screen first (all-files access is held).
        Intent system = Shadows.shadowOf(scan).getNextStartedActivity();
        assertEquals(StorageManager.ACTION_CLEAR_APP_CACHE, system.getAction());
        // Returning RESULT_OK from the system screen lets the scan screen go on to start the clean
        // screen.
        Shadows.shadowOf(scan).receiveResult(system, Activity.RESULT_OK, null);
        Intent next = Shadows.shadowOf(scan).getNextStartedActivity();
        CleanJunkActivity clean = Robolectric.buildActivity(CleanJunkActivity.class, next).setup().get();
        // The clean screen works on its own threads and okIcon is set only once it has finished,
        // so the loop polls until then.
        for (int i = 0; i < 100 && clean.okIcon == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.text_junk_cleaned_size, "22.5 KB"), clean.titleText.getText().toString());
        assertFalse(new File(root, "Download/current.apk").exists());
        assertFalse(new File(root, "Download/older.apk").exists());
        assertFalse(thumb.exists());
        // The unticked residual file survives the clean.
        assertTrue(new File(root, "Android/data/com.gone.app/files/left.dat").exists());
        // The stored size is the bytes of the ticked items: 3000 + 7000 + 11000 + 2000 = 23000.
        assertEquals(23000L, app.getSharedPreferences("junk_clean", Context.MODE_PRIVATE).getLong("last_clean_junk_size", 0));
    }

    @Test
    public void uninstallingAnAppWithLeftoversOffersTheCleanInANotification() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The removal of a package whose data folder exists leads to notification 211109, titled
        // with the package name and opening the junk cleaner through the to_feature extra.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone.app")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(nm).getNotification(211109);
        assertNotNull(notification);
        assertTrue(String.valueOf(Shadows.shadowOf(notification).getContentTitle()).contains("com.gone.app"));
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("junk_clean", tap.getStringExtra("to_feature"));

        // An app removed without leftovers gets no notification.
        nm.cancelAll();
        // com.clean.app has no folder on storage, so no notification is posted.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.clean.app")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(nm).getNotification(211109));
    }

    @Test
    public void uninstallNotificationNamesTheAppByTheLabelStoredAtItsInstall() throws IOException {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Realtime protection is on (the default): the antivirus listener claims the install.
        install("com.gone.chat", 1);
        // The label is set on the package record after install but before the added broadcast, so
        // anything that reads it during that broadcast sees "Chatty".
        PackageInfo chat = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.gone.chat");
        chat.applicationInfo.nonLocalizedLabel = "Chatty";
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.gone.chat")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification follows the install, the one under id 190719.
        assertEquals(1, Shadows.shadowOf(nm).size());
        assertNotNull(Shadows.shadowOf(nm).getNotification(190719));

        nm.cancelAll();
        write("Android/data/com.gone.chat/files/chat.db", 60000);
        write("Android/media/com.gone.chat/voice.ogg", 40000);
        // The package is removed before the broadcast, so the label in the title can come only
        // from what was stored at install; the two folders hold 100000 bytes, and 100000 / 1024 =
        // 97.66, shown as 97.7 KB.
        Shadows.shadowOf(app.getPackageManager()).removePackage("com.gone.chat");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone.chat")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Notification notification = Shadows.shadowOf(nm).getNotification(211109);
        assertEquals(app.getString(R.string.notification_residual_files_found, "Chatty", "97.7 KB"),
                String.valueOf(Shadows.shadowOf(notification).getContentTitle()));
    }

    @Test
    public void installingAnAppWhoseApkLiesInStorageOffersDeletingTheApk() throws IOException {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The antivirus listener comes first and would claim the install with its own notification.
        app.getSharedPreferences("antivirus", Context.MODE_PRIVATE).edit().putBoolean("is_realtime_monitor_enabled", false).apply();
        // The installed version 2 matches the apk's archive version 2, and the apk's 4000 bytes
        // give 4000 / 1024 = 3.9 KB in the title.
        install("com.demo.fresh", 2);
        write("Download/fresh.apk", 4000);
        archive("Download/fresh.apk", "com.demo.fresh", 2);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.fresh")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(nm).getNotification(211109);
        assertEquals(app.getString(R.string.title_delete_updated_apk, "com.demo.fresh", "3.9 KB"),
                String.valueOf(Shadows.shadowOf(notification).getContentTitle()));
        assertEquals("junk_clean", Shadows.shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("to_feature"));

        // An installed app with no apk of it in storage: nothing is offered.
        nm.cancelAll();
        install("com.demo.noapk", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.noapk")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(Shadows.shadowOf(nm).getNotification(211109));
    }

    @Test
    public void junkReminderFiresOnlyAfterADayWithoutCleaning() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // As NotificationReminder.createReminder(0) makes it (its singleton may hold an earlier test's app).
        Remindable reminder = new MireRiaReminder(app);
        SharedPreferences main = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences junk = app.getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
        assertFalse(reminder.isRemindAllowed()); // never launched
        main.edit().putInt("launch_times", 2).apply();
        assertTrue(reminder.isRemindAllowed());
        junk.edit().putLong("last_clean_junk_time", System.currentTimeMillis() - 3600_000L).apply();
        assertFalse(reminder.isRemindAllowed()); // cleaned an hour ago
        junk.edit().putLong("last_clean_junk_time", System.currentTimeMillis() - 3 * 86400_000L).apply();
        // Three days without a clean, with launches recorded, makes isRemindNeeded true and posts
        // the reminder under MireRiaReminder.IDENTIFIER.
        assertTrue(reminder.isRemindNeeded());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(nm).getNotification(MireRiaReminder.IDENTIFIER));
        assertFalse(reminder.isRemindAllowed()); // just reminded: the 3-day interval starts
        // "Never" (index 3) in the settings' reminder frequency: no reminder, however long ago the last one was.
        app.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE).edit()
                .putInt("frequency_junk_clean_reminder", 3).putLong("last_remind_junk_clean_time", 0).apply();
        // The last reminder time is set to zero so that the interval cannot be what blocks the
        // reminder; only the frequency setting is left.
        assertFalse(reminder.isRemindAllowed());
    }

    @Test
    public void apkVersionRule() throws Exception {
        // newer.apk claims version 9 against the installed 4, other.apk names a package that is
        // not installed, and broken.apk has no archive info registered for it.
        install("com.demo.newer", 4);
        write("Download/newer.apk", 1000);
        archive("Download/newer.apk", "com.demo.newer", 9);
        write("Download/other.apk", 1000);
        archive("Download/other.apk", "com.not.installed", 1);
        write("Download/broken.apk", 1000);
        ScanJunkActivity scan = scan();
        Map<String, ScanItem> apks = new HashMap<>();
        for (EntryGroup group : scan.scanResult) {
            // Only groups whose flags equal 2 are read; their items are taken as FilePathItems and
            // keyed by file name.
            if (group.flags != 2) continue;
            for (ScanItem item : group.items) apks.put(((FilePathItem) item).file.getName(), item);
        }
        // Same or older than the installed version: junk, selected. Newer or not installed: kept.
        assertTrue(apks.get("current.apk").checked);
        assertTrue(apks.get("older.apk").checked);
        assertFalse(apks.get("newer.apk").checked);
        // A kept newer apk gets a subtitle built from the new-version string and the apk's
        // versionName, v9.
        assertEquals(app.getString(R.string.comment_junk_apk, app.getString(R.string.new_version), "v9"), apks.get("newer.apk").subtitle);
        assertFalse(apks.get("other.apk").checked);
        assertTrue(apks.get("broken.apk").checked); // unreadable apk
    }

    @Test
    public void developerScreenOpens() {
        // Stores a saved-space total before the developer screen is built; the test checks only
        // that the screen comes up with its list.
        app.getSharedPreferences("main", Context.MODE_PRIVATE).edit().putLong("saved_space_sum", 2048).apply();
        MireRiaDeveloperActivity dev = Robolectric.buildActivity(MireRiaDeveloperActivity.class).setup().get();
        assertNotNull(dev.findViewById(R.id.tl_main));
    }
}
