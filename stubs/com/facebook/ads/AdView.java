// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A banner ad view.
 */
public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context) {
        super(context);
    }
}
