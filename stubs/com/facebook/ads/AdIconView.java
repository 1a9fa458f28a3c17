// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

/**
 * The view a native ad draws its icon into.
 */
public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }
}
