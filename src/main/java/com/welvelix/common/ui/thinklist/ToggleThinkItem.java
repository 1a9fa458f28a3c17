package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;

import listitem.JunkItem;

/**
 * A ThinkList row with an on/off switch. A tap on the row or the switch first asks the listener
 * whether the switch may change (canToggle gets the current state), then flips it and reports the
 * new state through onToggled.
 */
public class ToggleThinkItem extends JunkItem {
    public final ThinkToggleButton toggleButton;
    public ToggleButtonClickListener toggleButtonClickListener;

    public ToggleThinkItem(String title, Context context, boolean on, int id) {
        super(context, id, title);
        toggleButton = new ThinkToggleButton(context);
        // Called before any listener is set, so nobody hears this initial state.
        if (on) {
            toggleButton.turnOn(false);
        }
        // The switch and the row share onClick, so a tap on either goes through canToggle.
        toggleButton.setOnClickListener(this);
        addView(toggleButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        setBackgroundSelectable();
    }

    public ToggleThinkItem(Context context, int id, String title, boolean on) {
        this(title, context, on, id);
    }

    public void setToggleButtonClickListener(ToggleButtonClickListener listener) {
        this.toggleButtonClickListener = listener;
    }

    /**
     * Sets the switch without asking or telling the listener.
     */
    public void setToggleButtonStatus(boolean on) {
        if (on) {
            toggleButton.turnOn(false);
        } else {
            toggleButton.turnOff(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The state is read before flipping: canToggle gets the old state and onToggled the new
        // one.
        boolean isOn = toggleButton.toggled;
        ToggleButtonClickListener listener = this.toggleButtonClickListener;
        if (listener != null && !listener.canToggle(itemId, isOn)) {
            return;
        }
        if (isOn) {
            toggleButton.turnOff(true);
        } else {
            toggleButton.turnOn(true);
        }
        // Reported after the switch has changed, so the switch's own toggle listener, if set,
        // hears first.
        if (listener != null) {
            listener.onToggled(itemId, !isOn);
        }
    }

    public interface ToggleButtonClickListener {
        boolean canToggle(int id, boolean isOn);

        void onToggled(int id, boolean isOn);
    }
}
