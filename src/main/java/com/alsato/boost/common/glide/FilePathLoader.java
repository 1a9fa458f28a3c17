package com.alsato.boost.common.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.f_2;

import app.browser3.FavIconManager;
import app.browser3.XorInputStream;

import g0.o_2;
import g0.p_2;
import g0.s_2;

import ioutil.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import z.i_2;

/**
 * Opens the favicon file resolved from a path and wraps it in XorInputStream before handing it to
 * Glide.
 */
public final class FilePathLoader implements o_2<FilePathLoader.FilePathInfo, InputStream> {

    @Override
    public final boolean a(@NonNull FilePathInfo model) {
        return true;
    }

    @Nullable
    @Override
    public final o_2.a_2<InputStream> b(@NonNull FilePathInfo model, int width, int height, @NonNull i_2 options) {
        return new o_2.a_2<>(model, new FilePathFetcher(model));
    }

    public static final class FilePathFactory implements p_2<FilePathInfo, InputStream> {

        @NonNull
        @Override
        public final o_2<FilePathInfo, InputStream> b(@NonNull s_2 multiFactory) {
            return new FilePathLoader();
        }
    }

    public static final class FilePathFetcher implements a0.d_2<InputStream> {

        public XorInputStream mFile;
        public final String mPath;

        public FilePathFetcher(FilePathInfo model) {
            // The path is read once when the fetcher is created.
            mPath = model.getPath();
        }

        @Override
        public final void e(@NonNull f_2 priority, @NonNull a0.d_2.a_2<? super InputStream> callback) {
            try {
                File file = FavIconManager.getFavIconFile(mPath);
                // When getFavIconFile returns null, callback.f receives null instead of a failure.
                mFile = file == null ? null : new XorInputStream(file.getAbsolutePath());
                callback.f(mFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();

                callback.c(e);
            }
        }

        @Override
        public final void b() {
            // Closes the stream opened in e once Glide has finished with it.
            IoUtils.close(mFile);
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

    public interface FilePathInfo extends z.f_2 {
        /**
         * The path passed to getFavIconFile to locate the icon file.
         */
        String getPath();
    }
}
