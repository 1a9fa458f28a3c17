/*
 * Glide model loader that turns the package name in a PackageKey into a PNG-encoded InputStream of
 * that installed package's application icon. The factory creates the loader, and buildLoadData
 * pairs each key with a new fetcher. The fetcher asks PackageManager for the icon, draws it into a
 * bitmap when needed, compresses it and passes the bytes to Glide. The fetcher keeps the stream
 * open until cleanup closes it.
 */
package com.alsato.boost.common.glide;

import android.content.Context;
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

import cache.PackageKey;

import ioutil.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class PackageIconLoader implements ModelLoader<PackageKey, InputStream> {

    public static final ThLogger log = new ThLogger("IconModelLoader");

    @Override
    public final boolean handles(@NonNull PackageKey packageNameKey) {
        // Accepts every PackageKey. Unknown packages fail during fetch, not here.
        return true;
    }

    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull PackageKey packageNameKey, int width, int height, @NonNull Options options) {
        // The PackageKey is the cache key, so each package name is cached separately.
        return new ModelLoader.LoadData<>(packageNameKey, new PackageIconFetcher(packageNameKey));
    }

    public static final class PackageIconFactory implements ModelLoaderFactory<PackageKey, InputStream> {

        @NonNull
        @Override
        public final ModelLoader<PackageKey, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new PackageIconLoader();
        }

        @Override
        public final void teardown() {
            // Nothing is held by the factory.
        }
    }

    public static final class PackageIconFetcher implements DataFetcher<InputStream> {

        public final PackageKey mModel;
        /**
         * Null until loadData succeeds; set before onDataReady so cleanup can close what Glide
         * received.
         */
        public ByteArrayInputStream mByteArrayInputStream;

        public PackageIconFetcher(PackageKey model) {
            mModel = model;
        }

        @Override
        public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                // Uses the process-wide application, so AppHolder.application must be set before
                // any load starts.
                final Context context = AppHolder.application;

                final PackageManager pm = context.getPackageManager();
                // Throws NameNotFoundException when no installed package has this name; the catch
                // below handles it.
                Drawable icon = pm.getApplicationIcon(mModel.getPackageName());

                Bitmap bitmap;
                if (icon instanceof BitmapDrawable) {
                    // A BitmapDrawable already holds a bitmap, which is used as it is.
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    // Other drawables are painted onto a new ARGB_8888 bitmap at their intrinsic
                    // size; for example, a 96x96 icon yields a 96x96 bitmap.
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The bounds match the canvas so the drawable fills the whole bitmap.
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapData = baos.toByteArray();

                mByteArrayInputStream = new ByteArrayInputStream(bitmapData);
                callback.onDataReady(mByteArrayInputStream);
            } catch (PackageManager.NameNotFoundException e) {
                // The error is logged with a null message and then reported, so the load ends as a
                // failure rather than an exception.
                log.logError(null, e);

                callback.onLoadFailed(e);
            }
        }

        @Override
        public final void cleanup() {
            // Closes the stream created in loadData, which lets Glide release it after decoding.
            IoUtils.close(mByteArrayInputStream);
        }

        /**
         * Nothing can be stopped, because loadData finishes all its work within one call.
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
