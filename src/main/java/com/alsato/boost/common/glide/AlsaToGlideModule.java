package com.alsato.boost.common.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import asynctask.BackgroundTask;

import com.bumptech.glide.g_2;
import com.alsato.boost.main.ui.activity.developer.DeveloperActivity;

import app.core2.ThLogger;

import iconmodel.CacheKey;
import iconmodel.PackageNameKey;

import java.io.InputStream;

import w0.k_2;

/**
 * Registers the app's model loaders so Glide can turn four key types into InputStreams.
 */
public final class AlsaToGlideModule extends q0.a_2 {

    public static final ThLogger log = new ThLogger("AlsaToGlideModule");

    @Override
    public final void b(@NonNull Context context, @NonNull com.bumptech.glide.c_2 glide, g_2 registry) {
        // Each key class gets its own factory. Without an entry here, Glide has no loader for that
        // key type.
        registry.a(CacheKey.class, InputStream.class, new ApkIconLoader.ApkIconFactory());
        registry.a(PackageNameKey.class, InputStream.class, new PackageIconLoader.PackageIconFactory());
        registry.a(FavIconLoader.FavIconInfo.class, InputStream.class, new FavIconLoader.FavIconFactory());
        registry.a(FilePathLoader.FilePathInfo.class, InputStream.class, new FilePathLoader.FilePathFactory());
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
            com.bumptech.glide.c_2 glide = com.bumptech.glide.c_2.b(context);
            // Clearing the disk cache is only allowed off the main thread, and doInBackground
            // provides that.
            if (!k_2.f()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.c.f.a().clear();
            log.logDebugText("Clear glide disk cache");
            return null;
        }

        @Override
        public final void onPostRun(Void avoid) {
            com.bumptech.glide.c_2 glide = com.bumptech.glide.c_2.b(context);
            char[] utilChars = k_2.a_5;
            // Clearing the memory caches is only allowed on the main thread, which is why it
            // happens in onPostExecute.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("You must call this method on the main thread");
            }
            ((w0.g_2) glide.e).e(0L);
            glide.d.b();
            glide.h.b();
            log.logDebugText("Clear glide memory cache");
        }
    }
}
