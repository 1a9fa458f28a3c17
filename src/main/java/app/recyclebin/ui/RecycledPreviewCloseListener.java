/*
 * Click handler that ends the RecycledFilePreviewActivity it was built with by calling finish(),
 * no matter which view was clicked.
 */
package app.recyclebin.ui;

import android.view.View;

import com.alsato.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public final class RecycledPreviewCloseListener implements View.OnClickListener {
    public final RecycledFilePreviewActivity activity;

    public RecycledPreviewCloseListener(RecycledFilePreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        activity.finish();
    }
}
