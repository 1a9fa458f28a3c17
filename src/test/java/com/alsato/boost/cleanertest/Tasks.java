package com.alsato.boost.cleanertest;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import app.calvovia.ScreenshotManager;
import app.core2.AsyncTaskExecutor;

/** Test help for the cleaner screens: waits for the app's task executor and makes files on external storage. */
public final class Tasks {
    private Tasks() {
    }

    /** Runs the main looper and the app's executors until no task is left (posted results included). */
    public static void settle() {
        // Repeated because a finished task can post to the main looper, which can queue more
        // tasks. At most 50 rounds.
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            // waitIdle is true only if the executor was already idle on entry, so any waiting
            // forces another round.
            boolean idle = waitIdle(AsyncTaskExecutor.executor)
                    && waitIdle((ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR)
                    // The screenshot scans and bin loads tell their views from the screenshot manager's own threads.
                    && (ScreenshotManager.instance == null || waitIdle((ThreadPoolExecutor) ScreenshotManager.instance.executor));
            ShadowLooper.idleMainLooper();
            // Returns only after a round in which every executor and the main looper were found
            // idle.
            if (idle && ShadowLooper.shadowMainLooper().isIdle()
                    && AsyncTaskExecutor.executor.getActiveCount() == 0) {
                return;
            }
        }
    }

    private static boolean waitIdle(ThreadPoolExecutor executor) {
        boolean wasIdle = true;
        // At most 400 × 10 ms = 4 s per executor. awaitTermination on a pool that is never shut
        // down serves as a 10 ms wait.
        for (int i = 0; i < 400 && (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()); i++) {
            wasIdle = false;
            try {
                executor.awaitTermination(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // An interrupt counts as not idle.
                return false;
            }
        }
        return wasIdle;
    }

    /**
     * All-files access (Android 11+) and the legacy storage permissions, as the user grants them, on an
     * emptied external storage. The storage stays at one path for the whole run, as on a device: the app
     * keeps paths under it in static fields. Call it before making files.
     */
    public static void grantStorage() throws IOException {
        // Beside Robolectric's own temp folders (app files dirs), so files move between them by rename.
        java.nio.file.Path root = java.nio.file.Paths.get(System.getProperty("java.io.tmpdir"),
                "cleaner-sdcard-" + ProcessHandle.current().pid());
        // The process id in the folder name gives each test JVM its own storage.
        if (java.nio.file.Files.exists(root)) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(root)) {
                // Reverse order puts children before their parents, so each folder is empty when
                // it is deleted.
                walk.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
        java.nio.file.Files.createDirectories(root);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(root);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Runs the main looper and the app's executors until the condition holds (RxJava's io threads run in real time). */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 200 tries, each a settle plus 50 ms. If the condition never holds, it returns
        // without failing and the caller's asserts report it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle();
            Thread.sleep(50);
        }
        settle();
    }

    /** Writes a file of the given length (bytes of value fill) under external storage; returns it. */
    public static File file(String relPath, int length, int fill) throws IOException {
        // The path is relative to the external storage set by grantStorage. An existing file is
        // truncated and rewritten.
        File file = new File(Environment.getExternalStorageDirectory(), relPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] data = new byte[length];
            // Only the low 8 bits of fill are kept.
            java.util.Arrays.fill(data, (byte) fill);
            out.write(data);
        }
        return file;
    }

    /** A sparse file of the given length under external storage (for big-file sizes). */
    public static File sparse(String relPath, long length) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relPath);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // The length is set without writing data, so large sizes cost no disk.
            raf.setLength(length);
        }
        return file;
    }
}
