/*
 * Looks up a transcoder for a source-to-target class pair from a list of TranscoderEntry objects.
 * Both lookups first check whether the source already is the target type, in which case no
 * conversion is needed. Otherwise entries are scanned in list order, and an entry matches when its
 * source accepts the given class and its target fits the requested class. Both methods synchronize
 * on the registry.
 */
package graphics.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;

final public class TranscoderRegistry {
    /**
     * Raw list that both lookups cast to TranscoderEntry, so it must hold only those; earlier
     * entries win.
     */
    public final ArrayList transcoders = new ArrayList();

    @NonNull
    public final synchronized <Z, R> ResourceTranscoder<Z, R> get(@NonNull Class<Z> sourceClass,
                                                                  @NonNull Class<R> resourceClass) {
        // For example, Bitmap to Object returns the identity transcoder, since Object is
        // assignable from Bitmap.
        if (resourceClass.isAssignableFrom(sourceClass)) {
            return (ResourceTranscoder<Z, R>) IdentityTranscoder.instance;
        }
        for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) this.transcoders) {
            // Matching is by assignability: an entry from Drawable serves a BitmapDrawable source,
            // and an entry producing BitmapDrawable serves a request for Drawable.
            if (entry.sourceClass.isAssignableFrom(sourceClass) && resourceClass.isAssignableFrom(entry.resourceClass)) {
                return entry.transcoder;
            }
        }
        // A missing pair is an error here, never a null result.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + sourceClass + " to " + resourceClass);
    }

    @NonNull
    public final synchronized ArrayList<Class<?>> getTranscodeClasses(@NonNull Class<?> sourceClass, @NonNull Class<?> resourceClass) {
        ArrayList<Class<?>> result = new ArrayList<>();
        if (resourceClass.isAssignableFrom(sourceClass)) {
            result.add(resourceClass);
            return result;
        }
        for (TranscoderEntry entry : (ArrayList<TranscoderEntry>) this.transcoders) {
            if (entry.sourceClass.isAssignableFrom(sourceClass) && resourceClass.isAssignableFrom(entry.resourceClass)) {
                // Adds the requested class once per matching entry, so two matches give it twice
                // and no match an empty list.
                result.add(resourceClass);
            }
        }
        return result;
    }

    public final static class TranscoderEntry<Z, R> {

        @NonNull
        public final Class<Z> sourceClass;
        @NonNull
        public final Class<R> resourceClass;
        @NonNull
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(
                @NonNull Class<Z> sourceClass,
                @NonNull Class<R> resourceClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.sourceClass = sourceClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }
    }
}
