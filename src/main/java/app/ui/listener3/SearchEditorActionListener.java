/*
 * Handles the search field's editor action. On the keyboard's search action or an Enter key event,
 * it drops focus from the field, notifies the title bar's search listener if one is set, and hides
 * the soft keyboard.
 */
package app.ui.listener3;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final TitleBar titleBar;
    public final TitleBar.SearchViews holder;

    public SearchEditorActionListener(TitleBar titleBar,
                                      TitleBar.SearchViews holder) {
        this.titleBar = titleBar;
        this.holder = holder;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId,
                                        KeyEvent event) {
        boolean hidden = false;
        // event is null for IME actions sent without a key event, so it is checked before its key
        // code is read. Any other action returns false and is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() ==
                KeyEvent.KEYCODE_ENTER)) {
            TitleBar.SearchViews holder = this.holder;
            holder.searchEdit.clearFocus();

            TitleBar.SearchListener listener = titleBar.searchListener;
            // A missing search listener is skipped; focus is still cleared and the keyboard still
            // hidden.
            if (listener != null) {
                String keyword = holder.searchEdit.getText().toString();
                listener.onLeftButtonClick();
            }

            InputMethodManager imm = (InputMethodManager) titleBar.getContext().getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(titleBar.getApplicationWindowToken(), 0);
                hidden = true;
            }
        }
        // This is true only when the input method service was found. A search without that service
        // still reaches the listener but reports the action as not consumed.
        return hidden;
    }
}
