/*
 * Forwards each change to the title bar's search field to the bar's searchListener as a plain
 * string; the before and after callbacks do nothing, and no call is made while no listener is set.
 */
package com.welvelix.common.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final TitleBar titleBar;

    public SearchTextWatcher(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (titleBar.searchListener != null) {
            titleBar.searchListener.onSearchTextChanged(s.toString());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
