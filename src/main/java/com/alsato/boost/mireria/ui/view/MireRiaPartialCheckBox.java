package com.alsato.boost.mireria.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.PartialCheckBox;

/**
 * Partial check box of the junk lists that list rows can toggle as a Checkable: checked is check
 * state 1, unchecked is 2.
 */
public class MireRiaPartialCheckBox extends PartialCheckBox implements Checkable {

    public MireRiaPartialCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        // Any state other than checked, a partial one included, reads as unchecked, so toggle()
        // from a partial state sets checked.
        return getCheckState() == CHECK_STATE_CHECKED;
    }

    @Override
    public void setChecked(boolean checked) {
        setCheckState(checked ? CHECK_STATE_CHECKED : CHECK_STATE_UNCHECKED);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
