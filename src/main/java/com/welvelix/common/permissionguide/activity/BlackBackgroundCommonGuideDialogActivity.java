package com.welvelix.common.permissionguide.activity;

import android.graphics.Color;
import android.os.Bundle;

/**
 * The "how to do" guide of CommonGuideDialogActivity (same "SayWhat" / "Message" extras) on an
 * opaque black screen instead of a see-through one, so the vendor page opened underneath does not
 * show through until the guide is closed.
 */
public class BlackBackgroundCommonGuideDialogActivity extends CommonGuideDialogActivity {

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done after super, so the black overrides whatever background the parent's setup gave the
        // window.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
    }
}
