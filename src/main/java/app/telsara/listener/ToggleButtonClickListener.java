/*
 * Click listener that flips the given toggle button. If its toggled field is set it turns the
 * button off, otherwise on, passing true in both cases.
 */
package app.telsara.listener;

import android.view.View;

import com.welvelix.common.ui.thinklist.ThinkToggleButton;

public final class ToggleButtonClickListener implements View.OnClickListener {

    public final ThinkToggleButton toggleButton;

    public ToggleButtonClickListener(ThinkToggleButton toggleButton) {
        this.toggleButton = toggleButton;
    }
    @Override
    public void onClick(View v) {
        if (toggleButton.toggled) {
            toggleButton.turnOff(true);
        } else {
            toggleButton.turnOn(true);
        }
    }
}
