package com.alsato.boost.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import asynctask.BackgroundTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.alsato.boost.main.ui.activity.developer.DeveloperActivity;

import app.core2.ThLogger;

import cache.PackageKey;
import i7.CacheKey;

import java.io.InputStream;

/**
 * Registers the app's model loaders so Glide can turn four key types into InputStreams.
 * Without the annotation processor Glide finds it through the manifest: an application
 * meta-data entry named after this class with the value "GlideModule".
 */
public final class AlsaToGlideModule implements GlideModule {

    public static final ThLogger log = new ThLogger("AlsaToGlideModule");

    @Override
    public final void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Glide's default options are kept; the module only adds loaders.
    }

    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Each key class gets its own factory. Without an entry here, Glide has no loader for that
        // key type.
        registry.append(CacheKey.class, InputStream.class, new ApkIconLoader.ApkIconFactory());
        registry.append(PackageKey.class, InputStream.class, new PackageIconLoader.PackageIconFactory());
        registry.append(FavIconLoader.FavIconInfo.class, InputStream.class, new FavIconLoader.FavIconFactory());
        registry.append(FilePathLoader.FilePathInfo.class, InputStream.class, new FilePathLoader.FilePathFactory());
    }

    public static final class ClearGlideCacheTask extends BackgroundTask<Void, Void, Void> {

        @SuppressLint("StaticFieldLeak")
        public final Context context;

        public ClearGlideCacheTask(DeveloperActivity activity) {
            // Holds the application context, so the task keeps no reference to the activity.
            context = activity.getApplicationContext();
        }

        @Override
        public final Void runInBackground(Void[] params) {
            Glide glide = Glide.get(context);
            // Clearing the disk cache is only allowed off the main thread (Glide throws
            // otherwise), and doInBackground provides that.
            glide.clearDiskCache();
            log.logDebugText("Clear glide disk cache");
            return null;
        }

        @Override
        public final void onPostRun(Void avoid) {
            Glide glide = Glide.get(context);
            // Clearing the memory caches (memory cache, bitmap pool, array pool) is only allowed
            // on the main thread (Glide throws otherwise), which is why it happens in onPostExecute.
            glide.clearMemory();
            log.logDebugText("Clear glide memory cache");
        }
    }
}
