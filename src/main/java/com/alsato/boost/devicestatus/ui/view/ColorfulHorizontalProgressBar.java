/*
 * Sets the bar's foreground colour from the progress value's band before passing the value on to
 * the superclass, so each progress update recolours the bar.
 */
package com.alsato.boost.devicestatus.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvelix.common.ui.view.HorizontalProgressBar;

public class ColorfulHorizontalProgressBar extends HorizontalProgressBar {
    public int secondaryBoundary = 33;
    public int thirdBoundary = 66;

    public ColorfulHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xfff3f3f3);
    }

    @Override
    public void setProgress(int progress) {
        // Bands include their upper boundary: with the defaults 33 and 66, progress 33 takes the
        // first colour, 50 the second and 67 the third.
        if (progress <= secondaryBoundary) {
            setForegroundColor(0xff32a841);
        } else if (progress <= thirdBoundary) {
            setForegroundColor(0xffffc200);
        } else {
            setForegroundColor(0xfff54133);
        }
        super.setProgress(progress);
    }

    /**
     * A new boundary does not recolour the bar until the next setProgress call, and the middle
     * colour is only reachable while secondaryBoundary is below thirdBoundary.
     */
    public void setSecondaryBoundary(int secondaryBoundary) {
        this.secondaryBoundary = secondaryBoundary;
    }

    public void setThirdBoundary(int thirdBoundary) {
        this.thirdBoundary = thirdBoundary;
    }
}
