package app.ui.backpress;

import android.app.Activity;

/**
 * A one-shot handler that takes the next Back press of a screen instead of its default handling.
 */
public interface BackPressHandler {
    /**
     * Gets the screen whose Back press it takes.
     */
    void handleBackPress(Activity activity);
}
