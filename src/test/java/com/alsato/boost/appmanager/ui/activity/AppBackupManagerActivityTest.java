/*
 * Robolectric tests of APK backups. One test drives the whole path: tick an app in the app
 * manager, back it up, open the backup list, share the backup and delete it. One calls the backup
 * task and the listing directly against files placed in the backup folder. One checks that the
 * sticky group header's count follows a delete. The static helpers install fake packages backed by
 * small cache files, poll for background work while idling the main looper, press dialog buttons,
 * and force a list layout so row holders exist.
 */
package com.alsato.boost.appmanager.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import alsato.antivirus.boost.applock.R;
import app.core2.AsyncTaskExecutor;
import app.storage2.BackupManager;
import appmanager.AppListFragment;

import com.alsato.boost.appmanager.model.BackupApk;
import ui.expandable.ExpandableGroup;

/** APK backup: an app's APK copied to the backup folder, then listed, shared and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AppBackupManagerActivityTest {

    /**
     * Installs a package whose source APK is a cache file holding "apk of " plus the package name,
     * so a backup can be checked byte for byte; returns that file. The label and version are what
     * the backup file name is built from: Notes and 2.1 give Notes_2.1.apk.
     */
    static File addApp(String pkg, String label, String version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    /** Waits for the code's own worker (its executor or its real thread) while idling the main looper. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 polls 50 ms apart, about 10 seconds. The loop ends early once done holds; a
        // timeout is not reported, so the caller's next assertion fails instead.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle runs anything the worker posted just before done became true.
        ShadowLooper.idleMainLooper();
    }

    static void clickPositive(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates row holders only during layout, so without this
        // findViewHolderForAdapterPosition finds nothing.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The code's singletons keep the first application's context; each test starts them afresh. */
    @org.junit.Before
    public void freshSingletons() {
        // Cleared so that the next use builds the scanner and the backup manager with this test's
        // application.
        app.storage2.InstalledAppScanner.instance = null;
        BackupManager.instance = null;
    }

    @Test
    public void backsUpListsSharesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the all-files access app op as allowed for this app. The next line registers the
        // external storage directory with Robolectric's environment so the backup folder can be
        // written.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        File apk = addApp("com.example.notes", "Notes", "2.1");
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        // The list load runs on AsyncTaskExecutor.executor. Waiting for zero active tasks as well
        // keeps later loading work from racing the clicks below.
        waitFor(() -> manager.getAppList() != null && AsyncTaskExecutor.executor.getActiveCount() == 0);
        AppListFragment tab = manager.sortPagerAdapter.getAllFragments().get(0);
        // Ticks the checkbox on the first row of the first tab, which selects Notes, the one
        // installed app.
        row(tab.getView().findViewById(R.id.rv_apps_list), 0).itemView.findViewById(R.id.cb_app_select).performClick();
        manager.backupButton.performClick();
        ShadowLooper.idleMainLooper();
        // Accepts the backup confirmation. The copy then runs off the main thread, and its result
        // dialog appears when it is done.
        clickPositive((DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("backup_confirm_dialog"));
        waitFor(() -> manager.getSupportFragmentManager().findFragmentByTag("backup_apk_result_dialog") != null);

        // The backup file is named label_version.apk from the label and version given to addApp.
        File backup = new File(BackupManager.getBackupPath(), "Notes_2.1.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup.toPath()));

        clickPositive((DialogFragment) manager.getSupportFragmentManager().findFragmentByTag("backup_apk_result_dialog"));
        // Accepting the result dialog opens the backup list screen.
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(AppBackupManagerActivity.class.getName(), open.getComponent().getClassName());

        AppBackupManagerActivity backups = Robolectric.buildActivity(AppBackupManagerActivity.class, open).setup().get();
        waitFor(() -> backups.adapter.getItemCount() > 0);
        // The groups are read from the adapter's expandable list; the first item of the first
        // group is the new backup.
        List<ExpandableGroup<BackupApk>> groups = (List<ExpandableGroup<BackupApk>>) backups.adapter.expandableList.primary;
        assertEquals("Notes", groups.get(0).items.get(0).appName);
        assertEquals("2.1", groups.get(0).items.get(0).appVersion);

        RecyclerView list = backups.findViewById(R.id.rv_apks);
        // Clicking the backup's row opens an info sheet, which is found among the fragments by its
        // type.
        row(list, 1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = null;
        for (androidx.fragment.app.Fragment f : backups.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppBackupManagerActivity.BackupApkInfoDialog) sheet = (DialogFragment) f;
        }
        sheet.getDialog().findViewById(R.id.v_share_apk_row).performClick();
        Intent share = shadowOf(backups).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // The share may arrive as a chooser carrying the send intent in EXTRA_INTENT, or as the
        // send intent itself; either way the action must be ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, (send != null ? send : share).getAction());

        row(list, 1).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        clickPositive((DialogFragment) backups.getSupportFragmentManager().findFragmentByTag("delete_confirm_dialog"));
        // Deletion runs in the background, so the test polls until the file is gone.
        waitFor(() -> !backup.exists());
        assertFalse(backup.exists());
    }

    @Test
    public void backupFilesAreNamedByLabelAndVersionAndGroupedByInstalledState() throws Exception {
        addApp("com.example.notes", "Notes", "2.1");
        File dir = new File(BackupManager.getBackupPath());
        dir.mkdirs();
        // An older backup with the same name, a backup whose app is not installed, and a file that
        // is not an APK.
        Files.write(new File(dir, "Notes_2.1.apk").toPath(), "old".getBytes());
        Files.write(new File(dir, "Gone_3.0.apk").toPath(), "x".getBytes());
        Files.write(new File(dir, "readme.txt").toPath(), "x".getBytes());

        // A second backup of the same label and version replaces the file.
        app.backup.ApkBackupTask task = new app.backup.ApkBackupTask(RuntimeEnvironment.getApplication(), java.util.Set.of("com.example.notes", "com.example.missing"));
        // Of the two requested packages only com.example.notes is installed, so one APK is backed
        // up. runInBackground is called directly on the test thread.
        assertEquals(1, task.runInBackground(new Void[0]));
        assertEquals("apk of com.example.notes", new String(Files.readAllBytes(new File(dir, "Notes_2.1.apk").toPath())));

        List<ExpandableGroup<BackupApk>> groups = com.facebook.internal.n_2.listBackupApks(RuntimeEnvironment.getApplication());
        // Group 0 holds the backups of installed apps and group 1 the rest. Gone_3.0.apk gets its
        // label and version from its file name, and readme.txt is not listed because group 1 has
        // just one item.
        assertEquals(1, groups.get(0).items.size());
        assertEquals("Notes", groups.get(0).items.get(0).appName);
        BackupApk gone = groups.get(1).items.get(0);
        assertEquals("Gone", gone.appName);
        assertEquals("3.0", gone.appVersion);
        assertEquals(1, groups.get(1).items.size());
    }

    @Test
    public void theStickyHeaderCountFollowsADelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        addApp("com.example.notes", "Notes", "2.1");
        addApp("com.example.mail", "Mail", "1.0");
        File dir = new File(BackupManager.getBackupPath());
        dir.mkdirs();
        Files.write(new File(dir, "Notes_2.1.apk").toPath(), "x".getBytes());
        Files.write(new File(dir, "Mail_1.0.apk").toPath(), "x".getBytes());

        AppBackupManagerActivity backups = Robolectric.buildActivity(AppBackupManagerActivity.class).setup().get();
        // The rows load in the background; five rows is the count with both installed backups
        // listed.
        waitFor(() -> backups.adapter.getItemCount() == 5);
        RecyclerView list = backups.findViewById(R.id.rv_apks);
        android.widget.TextView header = backups.findViewById(R.id.v_sticky_header_container).findViewById(R.id.tv_title);
        // Lays the list out and idles the looper before the header is read for the first time.
        row(list, 1);
        ShadowLooper.idleMainLooper();
        // With Notes and Mail both installed, the header's count is 2.
        assertEquals(app.getString(R.string.title_backup_installed_apk, 2), header.getText().toString());

        // One of the two installed backups is deleted: the list reloads with the same first group.
        row(list, 1).itemView.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        clickPositive((DialogFragment) backups.getSupportFragmentManager().findFragmentByTag("delete_confirm_dialog"));
        waitFor(() -> backups.adapter.getItemCount() == 4);
        row(list, 1);
        // Advances the looper clock by 10 ms, so work posted slightly ahead also runs before the
        // header is read.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The count drops to 1 while the first group is still the installed one.
        assertEquals(app.getString(R.string.title_backup_installed_apk, 1), header.getText().toString());
    }
}
