package widgetimage;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsato.boost.widget.activity.WidgetFunctionActivity;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import alsato.antivirus.boost.applock.R;

/**
 * Glide target for the picture of the suggested widget on the widget screen: the loaded image
 * goes into the screen's suggestion image view (on the main thread).
 */
public final class SuggestImageTarget extends CustomTarget<Drawable> {
    public final WidgetFunctionActivity activity;

    public SuggestImageTarget(WidgetFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // A CustomTarget holds no view, so the image view is looked up on each callback and
        // skipped if the layout lacks it.
        ImageView imageView = activity.findViewById(R.id.iv_suggest_widget);
        if (imageView != null) {
            imageView.setImageDrawable(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Glide may reuse the earlier drawable after this call, so the view is given the
        // placeholder, which may be null, in its place.
        ImageView imageView = activity.findViewById(R.id.iv_suggest_widget);
        if (imageView != null) {
            imageView.setImageDrawable(placeholder);
        }
    }
}
