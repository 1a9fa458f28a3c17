package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.adtiny.core.AdsFlashButton;

/**
 * The call-to-action button of the upgrade and guide screens. It flashes the same way as the ad
 * button: setFlashEnabled turns the sweeping light band on or off.
 */
public class FlashButton extends AdsFlashButton {

    /**
     * Both constructors only pass on to AdsFlashButton, which does all the flashing.
     */
    public FlashButton(Context context) {
        super(context);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
