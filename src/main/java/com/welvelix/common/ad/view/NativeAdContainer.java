package com.welvelix.common.ad.view;

import android.content.Context;

import com.facebook.ads.MediaView;

/**
 * The media area of a native ad: the network's MediaView, registered with the ad so it draws its
 * image or video into it.
 */
public class NativeAdContainer extends MediaView {

    /**
     * Built only in code. There is no constructor taking XML attributes.
     */
    public NativeAdContainer(Context context) {
        super(context);
    }

    /**
     * Starts the container empty, so media of an earlier ad never shows under the new one.
     */
    public void initView() {
        removeAllViews();
    }
}
