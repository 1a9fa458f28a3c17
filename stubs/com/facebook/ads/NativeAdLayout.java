// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root view a native ad is shown in.
 */
public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
