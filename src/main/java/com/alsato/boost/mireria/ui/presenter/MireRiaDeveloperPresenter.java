/*
 * Offers two developer actions. createTestJunkFiles writes three zero-filled files under external
 * storage on a plain background thread, then posts to the main thread so the view can show a
 * toast. deleteTestJunkFiles starts DeleteEmptyFoldersTask through AsyncTaskExecutor with a
 * callback bound to this presenter. onDropView removes pending main-thread posts and detaches the
 * task's listener, so work that finishes after the screen leaves reports to no one.
 */
package com.alsato.boost.mireria.ui.presenter;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.mireria.task.DeleteEmptyFoldersTask;
import contract.IJunkCleanDeveloperPresenter;
import contract.IJunkCleanDeveloperView;
import mvp.BasePresenter;

/**
 * Developer actions of the junk cleaner: write sample junk (an app cache file, a residual folder of
 * an app that is not installed, a thumbnail cache) to external storage, and clean the empty
 * folders of external storage.
 */
public class MireRiaDeveloperPresenter extends BasePresenter<IJunkCleanDeveloperView> implements IJunkCleanDeveloperPresenter {
    public static final ThLogger LOG = ThLogger.forClass(MireRiaDeveloperPresenter.class);
    /**
     * This value is used only as a folder name under Android/data, to place a file beside the
     * other apps' data.
     */
    public static final String TEST_RESIDUAL_PACKAGE = "com.mireria.test.residual";
    /**
     * Each test file is 100 * 1024 = 102400 bytes.
     */
    public static final int TEST_FILE_SIZE = 100 * 1024;

    /**
     * Tied to the main looper so the completion callback runs on the UI thread. onDropView clears
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DeleteEmptyFoldersTask deleteEmptyFoldersTask;

    @Override
    public void createTestJunkFiles() {
        IJunkCleanDeveloperView view = this.view;
        if (view == null) {
            return;
        }
        // The package name is read here, on the calling thread, so the worker thread never touches
        // the view.
        final String packageName = view.getContext().getPackageName();
        new Thread(() -> {
            // All three paths are relative to the external storage root: this app's cache folder,
            // the residual package's files folder, and DCIM/.thumbnails.
            File root = Environment.getExternalStorageDirectory();
            writeTestFile(new File(root, "Android/data/" + packageName + "/cache/test_junk.tmp"));
            writeTestFile(new File(root, "Android/data/" + TEST_RESIDUAL_PACKAGE + "/files/test_junk.dat"));
            writeTestFile(new File(root, Environment.DIRECTORY_DCIM + "/.thumbnails/.thumbdata_test"));
            handler.post(() -> {
                // The view is read again when the post runs, because it may have been dropped
                // while the files were being written.
                IJunkCleanDeveloperView currentView = MireRiaDeveloperPresenter.this.view;
                if (currentView != null) {
                    currentView.showCreateJunksCompleteToast();
                }
            });
        }).start();
    }

    /**
     * Each file is handled on its own. A folder that cannot be made, or a failed write, is logged
     * and skipped, so the toast still appears even if some files failed.
     */
    public static void writeTestFile(File file) {
        File parent = file.getParentFile();
        // Short-circuits so that mkdirs runs only when the parent folder is missing. A null parent
        // skips folder creation entirely.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            LOG.logError("Fail to create folder, path: " + parent.getAbsolutePath(), null);
            return;
        }
        // Try-with-resources closes the stream even when the write fails. An existing file is
        // overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[TEST_FILE_SIZE]);
        } catch (IOException e) {
            LOG.logError("Fail to create test junk, path: " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Cleans the empty folders of external storage (the "Clean Empty Folders" row).
     */
    @Override
    public void deleteTestJunkFiles() {
        if (view == null) {
            return;
        }
        deleteEmptyFoldersTask = new DeleteEmptyFoldersTask();
        deleteEmptyFoldersTask.listener = new CleanCallbackImpl(this);
        AsyncTaskExecutor.execute(deleteEmptyFoldersTask);
    }

    @Override
    public void onDropView() {
        // A null token removes every pending post, including an undelivered toast callback.
        handler.removeCallbacksAndMessages(null);
        if (deleteEmptyFoldersTask != null) {
            // Detaching the listener does not stop the task; only its report back to this
            // presenter is dropped.
            deleteEmptyFoldersTask.listener = null;
            deleteEmptyFoldersTask = null;
        }
    }

    public static final class CleanCallbackImpl implements DeleteEmptyFoldersTask.CleanCallback {
        public final MireRiaDeveloperPresenter presenter;

        public CleanCallbackImpl(MireRiaDeveloperPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
