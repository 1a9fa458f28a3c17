/*
 * Glide model loader that opens a favicon file as an XorInputStream for Glide to decode. The file
 * is located through FavIconManager from the path that a FilePathInfo carries. The factory creates
 * the loader, and buildLoadData builds one fetcher per load, with the model as cache key. The
 * fetcher resolves and opens the file in loadData and holds the stream until cleanup.
 */
package com.alsato.boost.common.glide;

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

import app.browser3.FavIconManager;
import app.browser3.XorInputStream;

import ioutil.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FilePathLoader implements ModelLoader<FilePathLoader.FilePathInfo, InputStream> {

    @Override
    public final boolean handles(@NonNull FilePathInfo model) {
        return true;
    }

    @Nullable
    @Override
    public final ModelLoader.LoadData<InputStream> buildLoadData(@NonNull FilePathInfo model, int width, int height, @NonNull Options options) {
        // The model is the cache key, so models that are equal by their Key rules share one cached
        // image.
        return new ModelLoader.LoadData<>(model, new FilePathFetcher(model));
    }

    public static final class FilePathFactory implements ModelLoaderFactory<FilePathInfo, InputStream> {

        @NonNull
        @Override
        public final ModelLoader<FilePathInfo, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new FilePathLoader();
        }

        @Override
        public final void teardown() {
            // Nothing is held by the factory.
        }
    }

    public static final class FilePathFetcher implements DataFetcher<InputStream> {

        public XorInputStream mFile;
        /**
         * Only the path is copied from the model at construction; the model itself is not kept.
         */
        public final String mPath;

        public FilePathFetcher(FilePathInfo model) {
            mPath = model.getPath();
        }

        @Override
        public final void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                // The path is resolved to a file through FavIconManager, not opened directly.
                File file = FavIconManager.getFavIconFile(mPath);
                // When getFavIconFile returns null, callback.onDataReady receives null instead of a failure.
                mFile = file == null ? null : new XorInputStream(file.getAbsolutePath());
                callback.onDataReady(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();

                callback.onLoadFailed(e);
            }
        }

        @Override
        public final void cleanup() {
            // Closes the stream opened in loadData once Glide has finished with it.
            IoUtils.close(mFile);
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
     * Extending Key lets each model serve directly as its own cache key.
     */
    public interface FilePathInfo extends Key {
        String getPath();
    }
}
