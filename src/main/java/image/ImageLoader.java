package image;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for loading app icons, thumbnails and photos with Glide. Glide ties the requests to
 * the lifecycle of the activity or fragment behind the context.
 */
public final class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Both helpers forward to with(); Glide picks the lifecycle from the argument's runtime type.
     */
    public static RequestManager withActivity(Activity activity) { return with(activity); }

    public static RequestManager withContext(Context context) { return with(context); }
}
