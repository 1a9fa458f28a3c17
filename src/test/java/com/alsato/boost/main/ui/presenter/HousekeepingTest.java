/*
 * Checks that opening the home screen schedules housekeeping jobs and that each job, when run by
 * hand, cleans the data it targets. The test seeds a locked-apps table, a photo recycle bin with
 * one old and one new entry plus a file for the old one, and an installed launcher app. It then
 * builds MainActivity, calls each job service's onHandleWork directly, and inspects the databases
 * and files afterwards. Finally it cancels all jobs and opens the home screen again to show that
 * nothing is enqueued a second time within the jobs' intervals.
 */
package com.alsato.boost.main.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.alsato.boost.alvavel.service.CleanPhotoRecycleBinJobIntentService;
import com.alsato.boost.applock.service.CleanLockedAppDBJobIntentService;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.telsara.service.SyncNCConfigJobIntentService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.alvavel.recyclebin.RecycleBinDbHelper;
import app.core.RecycleBinDirs;
import app.db.DatabaseHelper;
import app.notification2.TelsaRaDatabase;
import applock.AppLockManager;
import com.alsato.boost.alvavel.model.RecycledPhoto;

/** The home screen enqueues its housekeeping jobs once per interval; each job cleans what it names. */
@RunWith(RobolectricTestRunner.class)
public class HousekeepingTest {

    /**
     * Collects the ids of the jobs the JobScheduler holds as pending into a set, so their order
     * does not matter.
     */
    private static Set<Integer> pendingJobs(Application app) {
        Set<Integer> ids = new HashSet<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            ids.add(job.getId());
        }
        return ids;
    }

    @Test
    public void homeScreenHousekeepingCleansStaleRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher filter added below makes this package a launchable app, unlike
        // com.example.gone, which is never installed.
        ComponentName kept = new ComponentName("com.example.kept", "com.example.kept.Main");
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.example.kept";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(kept);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(kept, launcher);
        // Both packages are locked, and the return value counts the rows inserted; the cleanup job
        // must later drop only the package that is not installed.
        assertEquals(2, AppLockManager.getInstance(app).insertLockedApps(new ArrayList<>(Arrays.asList("com.example.kept", "com.example.gone"))));
        RecycleBinDbHelper bin = new RecycleBinDbHelper(app);
        // Eight days of 86400000 ms each before now: the age of the stale recycle-bin entry.
        long old = System.currentTimeMillis() - 8 * 86400000L;
        bin.insertPhoto(new RecycledPhoto(0, "/sdcard/DCIM/a.jpg", "old-uuid", old));
        bin.insertPhoto(new RecycledPhoto(0, "/sdcard/DCIM/b.jpg", "new-uuid", System.currentTimeMillis()));
        // The binned photo's file is named by its uuid inside the recycle-bin directory; it must
        // exist so that its deletion by the job can be seen.
        File oldFile = new File(RecycleBinDirs.getAlvaVelDir(app), "old-uuid");
        oldFile.getParentFile().mkdirs();
        assertTrue(oldFile.createNewFile());

        Robolectric.buildActivity(MainActivity.class).setup();
        // containsAll is used rather than equality, so any other jobs the screen enqueues do not
        // fail the test.
        assertTrue(pendingJobs(app).containsAll(Arrays.asList(180904, 180905, 180906, 180907, 191111)));

        // The system then runs the enqueued work.
        Robolectric.buildService(CleanLockedAppDBJobIntentService.class).create().get().onHandleWork(new Intent());
        // After the job only the installed package's row remains.
        try (Cursor cursor = AppLockManager.getInstance(app).lockDb.queryLockedApps()) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("com.example.kept", cursor.getString(cursor.getColumnIndex("package_name")));
        }

        Robolectric.buildService(SyncNCConfigJobIntentService.class).create().get().onHandleWork(new Intent());
        // The config sync adds a notification-clean row for the installed app.
        try (Cursor cursor = TelsaRaDatabase.getInstance(app).getReadableDatabase().query("notification_clean_config",
                null, "package_name = ?", new String[]{"com.example.kept"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }

        Robolectric.buildService(CleanPhotoRecycleBinJobIntentService.class).create().get().onHandleWork(new Intent());
        // The stale entry's file is deleted and its row removed, while the entry binned just now
        // is kept.
        assertFalse(oldFile.exists());
        try (Cursor cursor = ((DatabaseHelper) bin.primary).getReadableDatabase().query("photo_recycle_bin",
                new String[]{"uuid"}, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("new-uuid", cursor.getString(0));
        }

        // Within their intervals the jobs are not enqueued again.
        ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The scheduler was cleared first, so an empty set shows that the second launch enqueued
        // nothing, rather than the earlier jobs simply staying pending.
        assertTrue(pendingJobs(app).isEmpty());
    }
}
