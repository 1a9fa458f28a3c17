/*
 * Transcoder that returns its input unchanged, for requests where the source type already
 * satisfies the target type.
 */
package graphics.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public final class IdentityTranscoder<Z> implements ResourceTranscoder<Z, Z> {

    /**
     * One shared instance; TranscoderRegistry casts it to any type pair, which works because it
     * never reads the resource.
     */
    public static final IdentityTranscoder<?> instance = new IdentityTranscoder<>();

    @Nullable
    @Override
    public final Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        return toTranscode;
    }
}
