package com.welvelix.common.ad.model;

import androidx.annotation.IdRes;

/**
 * Ids of the views in a caller's native ad layout that take the ad's assets; 0 when the layout
 * has no such view.
 */
public final class AdViewIds {
    @IdRes
    public final int titleTextViewId;
    @IdRes
    public final int bodyTextViewId;
    @IdRes
    public final int callToActionButtonId;
    @IdRes
    public final int iconContainerId;
    @IdRes
    public final int mediaContainerId;
    @IdRes
    public final int adChoicesContainerId;

    /**
     * All six ids are fixed at construction. Pass 0 for any view the layout does not have.
     */
    public AdViewIds(int titleTextViewId, int bodyTextViewId, int callToActionButtonId,
                     int iconContainerId, int mediaContainerId, int adChoicesContainerId) {
        this.titleTextViewId = titleTextViewId;
        this.bodyTextViewId = bodyTextViewId;
        this.callToActionButtonId = callToActionButtonId;
        this.iconContainerId = iconContainerId;
        this.mediaContainerId = mediaContainerId;
        this.adChoicesContainerId = adChoicesContainerId;
    }
}
