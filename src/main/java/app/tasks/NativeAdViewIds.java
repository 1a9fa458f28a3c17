package app.tasks;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * The caller's layout for a native ad and the ids of the views inside it that take the ad's
 * assets.
 */
public final class NativeAdViewIds {
    @LayoutRes
    public final int layoutId;
    @IdRes
    public final int mediaId;
    @IdRes
    public final int iconId;
    @IdRes
    public final int titleId;
    @IdRes
    public final int advertiserId;
    @IdRes
    public final int bodyId;
    @IdRes
    public final int optionsId;
    @IdRes
    public final int ctaId;

    public NativeAdViewIds(int layoutId, int mediaId, int iconId, int titleId, int advertiserId,
                           int bodyId, int optionsId, int ctaId) {
        this.layoutId = layoutId;
        this.mediaId = mediaId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.advertiserId = advertiserId;
        this.bodyId = bodyId;
        this.optionsId = optionsId;
        this.ctaId = ctaId;
    }
}
