/*
 * Contract for converting a Glide resource of one type into another, with load options passed
 * through; implementations here may return null.
 */
package graphics.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

public interface ResourceTranscoder<Z, R> {
    @Nullable
    Resource<R> transcode(
            @NonNull Resource<Z> toTranscode, @NonNull Options options);
}
