package target;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that loads at the size given here, not the size of a view. The loaded resource is
 * handed to onResourceReady(Object) on the main thread.
 */
public abstract class FixedSizeTarget<T> extends CustomTarget<T> {

    public FixedSizeTarget(int width, int height) {
        // Glide loads at exactly this size and does not wait for a view to be measured.
        super(width, height);
    }

    public abstract void onResourceReady(@NonNull Object resource);

    /**
     * Final, so subclasses implement only the Object overload; the transition is dropped.
     */
    @Override
    public final void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        onResourceReady((Object) resource);
    }
}
