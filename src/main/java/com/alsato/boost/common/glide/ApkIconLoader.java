package com.alsato.boost.common.glide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.f_2;

import app.core2.AppHolder;
import app.core2.ThLogger;

import g0.o_2;
import g0.p_2;
import g0.s_2;

import iconmodel.CacheKey;

import ioutil.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import z.i_2;

/**
 * Loads the icon of an APK file at a given path and delivers it to Glide as PNG bytes.
 */
public final class ApkIconLoader implements o_2<CacheKey, InputStream> {

    static {
        String tag = ThLogger.defaultTag;
    }

    @Override
    public final boolean a(@NonNull CacheKey cacheKey) {
        // Accepts every CacheKey, so any path is attempted and failures surface only during fetch.
        return true;
    }

    @Override
    public final o_2.a_2<InputStream> b(@NonNull CacheKey cacheKey, int resourceWidth, int resourceHeight, @NonNull i_2 options) {
        // The CacheKey itself is the cache key, so each path is cached separately.
        return new o_2.a_2<>(cacheKey, new ApkIconFetcher(cacheKey));
    }

    public static final class ApkIconFactory implements p_2<CacheKey, InputStream> {

        @NonNull
        @Override
        public final o_2<CacheKey, InputStream> b(@NonNull s_2 multiFactory) {
            return new ApkIconLoader();
        }
    }

    public static final class ApkIconFetcher implements a0.d_2<InputStream> {

        public final CacheKey mCacheKey;
        public ByteArrayInputStream mByteArrayInputStream;

        public ApkIconFetcher(CacheKey cacheKey) {
            mCacheKey = cacheKey;
        }

        @Override
        public final void e(@NonNull f_2 priority, @NonNull a0.d_2.a_2<? super InputStream> callback) {
            // Uses the application context, so the fetch is not tied to any activity's lifetime.
            final Context context = AppHolder.application.getApplicationContext();
            try {
                PackageManager pm = context.getPackageManager();
                // Returns null when the file cannot be parsed as a package. That case is turned
                // into NameNotFoundException so it follows the same failure path.
                PackageInfo info = pm.getPackageArchiveInfo(mCacheKey.getPath(), 0);
                if (info == null) {
                    throw new PackageManager.NameNotFoundException("Path: " + mCacheKey.getPath());
                }
                // Point the archive's application info at the file so its icon can be loaded
                info.applicationInfo.sourceDir = mCacheKey.getPath();
                info.applicationInfo.publicSourceDir = mCacheKey.getPath();
                Drawable icon = pm.getApplicationIcon(info.applicationInfo);

                Bitmap bitmap;
                // A BitmapDrawable is used as is. Any other drawable is drawn onto a new ARGB_8888
                // bitmap at its intrinsic size.
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapData = baos.toByteArray();

                // Kept in a field so b() can close it after Glide has consumed it.
                mByteArrayInputStream = new ByteArrayInputStream(bitmapData);
                callback.f(mByteArrayInputStream);
            } catch (PackageManager.NameNotFoundException e) {
                // Only NameNotFoundException is reported through callback.c. Any other exception
                // propagates out of e.
                callback.c(e);
            }
        }

        @Override
        public final void b() {
            IoUtils.close(mByteArrayInputStream);
        }

        @Override
        public final void cancel() {
            // Ignored
        }

        @NonNull
        @Override
        public final Class<InputStream> a() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public final z.a_2 d() {
            return z.a_2.LOCAL;
        }
    }
}
