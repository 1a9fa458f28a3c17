/*
 * Returns the encoded GIF bytes held by a GifDrawable as a byte array resource. The bytes come
 * either straight from a backing array that covers the whole buffer or from a copy of the buffer's
 * contents.
 */
package graphics.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import util.BufferUtil;

import com.bumptech.glide.load.Options;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class GifBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
    @Nullable
    @Override
    public final Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull Options options) {
        GifDrawable gifDrawable = toTranscode.get();
        // A read-only view has its own position, so reading below leaves the drawable's buffer
        // position untouched.
        ByteBuffer buffer = gifDrawable.getBuffer()
                .asReadOnlyBuffer();
        final BufferUtil.ArrayRange range;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            range = new BufferUtil.ArrayRange(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
            range = null;
        }
        final byte[] buf;
        // Reuse the backing array only when it covers the whole buffer
        if (range != null && range.offset == 0 && range.limit == range.array.length) {
            buf = buffer.array();
        } else {
            // Copies from position 0 up to the limit: a limit of 1200 gives a 1200-byte array
            // whatever the current position.
            ByteBuffer readOnlyBuffer = buffer.asReadOnlyBuffer();
            buf = new byte[readOnlyBuffer.limit()];
            ((Buffer) readOnlyBuffer).position(0);
            readOnlyBuffer.get(buf);
        }
        return new BytesResource(buf);
    }
}
