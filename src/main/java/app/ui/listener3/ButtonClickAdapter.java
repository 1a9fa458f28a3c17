/*
 * Forwards each click on a view to onClick2 of the title bar button listener it was built with;
 * only that listener is kept.
 */
package app.ui.listener3;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

public final class ButtonClickAdapter implements View.OnClickListener {
    public final TitleBar.ButtonClickListener item;

    public ButtonClickAdapter(TitleBar.ButtonClickListener listener,
                              TitleBar.TitleButtonInfo buttonInfo,
                              int actionIndexY) {
        this.item = listener;
    }

    @Override
    public final void onClick(View view) {
        this.item.onClick2();
    }
}
