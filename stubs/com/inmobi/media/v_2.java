// Stand-in for an internal view class of the InMobi ads SDK (com.inmobi.media), which Maven Central
// does not serve. Only the member this app calls: the touch hook that app/elvifen/ui/SelectionTouchListener
// forwards to for any mode other than the big-files check box. No InMobi view is ever shown, so it
// never consumes the event.
package com.inmobi.media;

import android.view.MotionEvent;
import android.view.View;

public class v_2 {

    public static boolean a(v_2 target, View view, MotionEvent event) {
        return false;
    }
}
