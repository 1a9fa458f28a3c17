/*
 * Wraps a bitmap resource as a BitmapDrawable resource with the given Resources, using Glide's
 * lazy resource, which builds the drawable only when requested.
 */
package graphics.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

import com.bumptech.glide.load.Options;

public final class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        this.resources = resources;
    }

    @Nullable
    @Override
    public final Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        // Null input yields null; otherwise the lazy wrapper holds the given bitmap resource
        // rather than a copy.
        return toTranscode == null ? null : LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
