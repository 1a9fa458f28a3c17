// Stand-in for the Vungle ads SDK (com.vungle.warren), which Maven Central does not serve.
// Only the members this app calls. No ad ever plays.
package com.vungle.warren;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A banner ad view.
 */
public class VungleBanner extends RelativeLayout {
    public boolean destroyed = false;

    public VungleBanner(Context context) {
        super(context);
    }

    public void destroyAd() {
        destroyed = true;
        removeAllViews();
    }
}
