/*
 * Glide model loader that turns a CacheKey holding an APK file path into a PNG-encoded InputStream
 * of that archive's icon. The factory creates the loader, and buildLoadData pairs each key with a
 * new fetcher. The fetcher reads the archive through PackageManager, renders its icon to a bitmap,
 * compresses it and hands the bytes to Glide. Because handles accepts every key, problems only
 * appear when the fetch runs.
 */
package com.alsato.boost.common.glide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.core2.AppHolder;
import app.core2.ThLogger;

import i7.CacheKey;

import ioutil.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class ApkIconLoader implements ModelLoader<CacheKey, InputStream> {

    static {
        String tag = ThLogger.defaultTag;
    }

    @Override
    public final boolean handles(@NonNull CacheKey cacheKey) {
        return true;
    }

    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull CacheKey cacheKey, int resourceWidth, int resourceHeight, @NonNull Options options) {
        // The CacheKey doubles as Glide's cache key, so keys that are equal share one cached icon.
        return new ModelLoader.LoadData<>(cacheKey, new ApkIconFetcher(cacheKey));
    }

    public static final class ApkIconFactory implements ModelLoaderFactory<CacheKey, InputStream> {

        @NonNull
        @Override
        public final ModelLoader<CacheKey, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ApkIconLoader();
        }

        @Override
        public final void teardown() {
            // Nothing is held by the factory.
        }
    }

    public static final class ApkIconFetcher implements DataFetcher<InputStream> {

        public final CacheKey mCacheKey;
        /**
         * Null until loadData succeeds; it is assigned just before the callback so cleanup can
         * close it.
         */
        public ByteArrayInputStream mByteArrayInputStream;

        public ApkIconFetcher(CacheKey cacheKey) {
            mCacheKey = cacheKey;
        }

        @Override
        public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            // Reads the process-wide application, so AppHolder.application must be set before any
            // icon load starts.
            final Context context = AppHolder.application.getApplicationContext();
            try {
                PackageManager pm = context.getPackageManager();
                // Flags 0 request only basic package data. The result is null when the file cannot
                // be parsed as a package archive.
                PackageInfo info = pm.getPackageArchiveInfo(mCacheKey.getPath(), 0);
                if (info == null) {
                    // A null result is turned into NameNotFoundException so that the catch below
                    // reports it through onLoadFailed.
                    throw new PackageManager.NameNotFoundException("Path: " + mCacheKey.getPath());
                }
                // Point the archive's application info at the file so its icon can be loaded
                info.applicationInfo.sourceDir = mCacheKey.getPath();
                info.applicationInfo.publicSourceDir = mCacheKey.getPath();
                Drawable icon = pm.getApplicationIcon(info.applicationInfo);

                Bitmap bitmap;
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    // Any other drawable is painted onto a new ARGB_8888 bitmap at its intrinsic
                    // size; for example, a 48x48 icon gives a 48x48 bitmap.
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The bounds span the whole canvas so that draw fills the bitmap.
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapData = baos.toByteArray();

                // Kept in a field so cleanup() can close it after Glide has consumed it.
                mByteArrayInputStream = new ByteArrayInputStream(bitmapData);
                callback.onDataReady(mByteArrayInputStream);
            } catch (PackageManager.NameNotFoundException e) {
                // Only NameNotFoundException is reported through callback.onLoadFailed. Any other exception
                // propagates out of loadData.
                callback.onLoadFailed(e);
            }
        }

        @Override
        public final void cleanup() {
            IoUtils.close(mByteArrayInputStream);
        }

        /**
         * Nothing can be interrupted, because loadData does all its work within a single call.
         */
        @Override
        public final void cancel() {
            // Ignored
        }

        @NonNull
        @Override
        public final Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public final DataSource getDataSource() {
            // LOCAL tells Glide the bytes come from the device rather than a remote source.
            return DataSource.LOCAL;
        }
    }
}
