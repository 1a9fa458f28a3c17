package com.alsato.boost.common.glide;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.f_2;

import app.core2.AppHolder;

import g0.o_2;
import g0.p_2;
import g0.s_2;

import ioutil.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import app.antivirus.db.WebUrlDao;

import z.i_2;

/**
 * Loads favicon bytes stored in WebUrlDao by icon id and passes them through without decoding.
 */
public final class FavIconLoader implements o_2<FavIconLoader.FavIconInfo, InputStream> {

    public final WebUrlDao mDbHelper;

    public FavIconLoader(Application application) {
        // Each loader opens its own WebUrlDao, and the factory creates a new loader on every call.
        mDbHelper = new WebUrlDao(application, 1);
    }

    @Override
    public final boolean a(@NonNull FavIconInfo dbFavIconInfo) {
        return true;
    }

    @Nullable
    @Override
    public final o_2.a_2<InputStream> b(@NonNull FavIconInfo FavIconInfo, int width, int height, @NonNull i_2 options) {
        // The FavIconInfo is the cache key, so its equality decides cache hits.
        return new o_2.a_2<>(FavIconInfo, new FavIconFetcher(mDbHelper, FavIconInfo));
    }

    public static final class FavIconFactory implements p_2<FavIconInfo, InputStream> {

        @NonNull
        @Override
        public final o_2<FavIconInfo, InputStream> b(@NonNull s_2 multiFactory) {
            return new FavIconLoader(AppHolder.application);
        }
    }

    public static final class FavIconFetcher implements a0.d_2<InputStream> {

        public ByteArrayInputStream mByteArrayInputStream;

        public final WebUrlDao mDbHelper;
        public final FavIconInfo mDBFavIconInfo;

        public FavIconFetcher(WebUrlDao dbHelper, FavIconInfo dbFavIconInfo) {
            mDbHelper = dbHelper;
            mDBFavIconInfo = dbFavIconInfo;
        }

        @Override
        public final void e(@NonNull f_2 priority, @NonNull a0.d_2.a_2<? super InputStream> callback) {
            final FavIconInfo info = mDBFavIconInfo;
            // A null info is reported as a failure instead of being thrown.
            if (info != null) {

                // The database is read synchronously on the thread that called e.
                byte[] favIconBitmapBytes = mDbHelper.getFavIcon(info.getIconId());
                if (favIconBitmapBytes != null) {
                    mByteArrayInputStream = new ByteArrayInputStream(favIconBitmapBytes);
                    callback.f(mByteArrayInputStream);

                } else {
                    // A missing icon row becomes a load failure rather than an empty stream.
                    callback.c(new Exception("favIconBitmapBytes is null"));
                }


            } else {
                callback.c(new Exception("mDBFavIconInfo is null"));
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

    /**
     * getIconId selects the stored icon row.
     */
    public interface FavIconInfo extends z.f_2 {
        long getIconId();
    }
}
