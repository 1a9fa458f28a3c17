/*
 * Glide model loader that serves favicon bytes stored in a database, keyed by FavIconInfo. The
 * factory builds a loader around the process-wide application, and each loader opens one WebUrlDao
 * and shares it with every fetcher it creates. A fetcher looks up the bytes by icon id and passes
 * them to Glide as a stream, or reports a failure through the callback.
 */
package com.alsato.boost.common.glide;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.core2.AppHolder;

import ioutil.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.antivirus.db.WebUrlDao;

public final class FavIconLoader implements ModelLoader<FavIconLoader.FavIconInfo, InputStream> {

    public final WebUrlDao mDbHelper;

    public FavIconLoader(Application application) {
        mDbHelper = new WebUrlDao(application, 1);
    }

    @Override
    public final boolean handles(@NonNull FavIconInfo dbFavIconInfo) {
        return true;
    }

    @Nullable
    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull FavIconInfo FavIconInfo, int width, int height, @NonNull Options options) {
        // The info object itself is the cache key, so its Key equality decides which favicons
        // share a cached result.
        return new ModelLoader.LoadData<>(FavIconInfo, new FavIconFetcher(mDbHelper, FavIconInfo));
    }

    public static final class FavIconFactory implements ModelLoaderFactory<FavIconInfo, InputStream> {

        @NonNull
        @Override
        public final ModelLoader<FavIconInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FavIconLoader(AppHolder.application);
        }

        @Override
        public final void teardown() {
            // Nothing is held by the factory.
        }
    }

    public static final class FavIconFetcher implements DataFetcher<InputStream> {

        public ByteArrayInputStream mByteArrayInputStream;

        public final WebUrlDao mDbHelper;
        /**
         * May be null; loadData reports that case as a failure instead of throwing.
         */
        public final FavIconInfo mDBFavIconInfo;

        public FavIconFetcher(WebUrlDao dbHelper, FavIconInfo dbFavIconInfo) {
            mDbHelper = dbHelper;
            mDBFavIconInfo = dbFavIconInfo;
        }

        @Override
        public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            final FavIconInfo info = mDBFavIconInfo;
            if (info != null) {

                // The database is read synchronously on the thread that called loadData.
                byte[] favIconBitmapBytes = mDbHelper.getFavIcon(info.getIconId());
                // Null bytes from the lookup end the load through onLoadFailed.
                if (favIconBitmapBytes != null) {
                    // The stored bytes are passed on unchanged, so Glide's decoders must recognise
                    // them as an encoded image.
                    mByteArrayInputStream = new ByteArrayInputStream(favIconBitmapBytes);
                    callback.onDataReady(mByteArrayInputStream);

                } else {
                    callback.onLoadFailed(new Exception("favIconBitmapBytes is null"));
                }


            } else {
                callback.onLoadFailed(new Exception("mDBFavIconInfo is null"));
            }
        }

        @Override
        public final void cleanup() {
            // Closes the stream handed to Glide; after a failed load the field is still null.
            IoUtils.close(mByteArrayInputStream);
        }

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
            return DataSource.LOCAL;
        }
    }

    /**
     * Extending Key lets each model serve directly as its own cache key in buildLoadData.
     */
    public interface FavIconInfo extends Key {
        long getIconId();
    }
}
