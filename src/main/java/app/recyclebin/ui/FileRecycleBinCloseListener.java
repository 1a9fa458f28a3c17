/*
 * Click handler that ends the FileRecycleBinActivity it was built with by calling finish() on it,
 * whatever view was clicked.
 */
package app.recyclebin.ui;

import android.view.View;

import com.alsato.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;

public final class FileRecycleBinCloseListener implements View.OnClickListener {
    public final FileRecycleBinActivity activity;

    public FileRecycleBinCloseListener(FileRecycleBinActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        activity.finish();
    }
}
