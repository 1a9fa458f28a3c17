/*
 * Glide transcoder that encodes a decoded bitmap into a byte array as JPEG at fixed quality 100.
 */
package graphics.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.Options;

import java.io.ByteArrayOutputStream;

public final class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Nullable
    @Override
    public final Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        final Bitmap bitmap = toTranscode.get();
        // Encoding writes only to the in-memory stream; the bitmap's pixels are not changed.
        bitmap.compress(format, quality, os);
        // The source resource is recycled right after encoding, so callers must not use it
        // afterward; the returned bytes stand apart from it.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
