package com.alsato.boost.common.glide;

import android.content.Context;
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

import iconmodel.PackageNameKey;

import ioutil.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import z.i_2;

/**
 * Loads the icon of an installed package by name and delivers it to Glide as PNG bytes.
 */
public final class PackageIconLoader implements o_2<PackageNameKey, InputStream> {

    public static final ThLogger log = new ThLogger("IconModelLoader");

    @Override
    public final boolean a(@NonNull PackageNameKey packageNameKey) {
        // Accepts every PackageNameKey. Unknown packages fail during fetch, not here.
        return true;
    }

    @Override
    public final o_2.a_2<InputStream> b(@NonNull PackageNameKey packageNameKey, int width, int height, @NonNull i_2 options) {
        // The PackageNameKey is the cache key, so each package name is cached separately.
        return new o_2.a_2<>(packageNameKey, new PackageIconFetcher(packageNameKey));
    }

    public static final class PackageIconFactory implements p_2<PackageNameKey, InputStream> {

        @NonNull
        @Override
        public final o_2<PackageNameKey, InputStream> b(@NonNull s_2 multiFactory) {
            return new PackageIconLoader();
        }
    }

    public static final class PackageIconFetcher implements a0.d_2<InputStream> {

        public final PackageNameKey mModel;
        public ByteArrayInputStream mByteArrayInputStream;

        public PackageIconFetcher(PackageNameKey model) {
            mModel = model;
        }

        @Override
        public final void e(@NonNull f_2 priority, @NonNull a0.d_2.a_2<? super InputStream> callback) {
            try {
                final Context context = AppHolder.application;

                final PackageManager pm = context.getPackageManager();
                // Throws NameNotFoundException when no package with this name is installed.
                Drawable icon = pm.getApplicationIcon(mModel.getPackageName());

                Bitmap bitmap;
                // A BitmapDrawable is used as is. Adaptive or vector icons are rasterized at their
                // intrinsic size.
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // PNG keeps the icon lossless. The quality argument is ignored for PNG.
                byte[] bitmapData = baos.toByteArray();

                mByteArrayInputStream = new ByteArrayInputStream(bitmapData);
                callback.f(mByteArrayInputStream);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is both logged and reported, so Glide shows its failure
                // handling.
                log.logError(null, e);

                callback.c(e);
            }
        }

        @Override
        public final void b() {
            // Closes the stream created in e, which lets Glide release it after decoding.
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
