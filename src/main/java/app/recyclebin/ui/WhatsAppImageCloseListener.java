/*
 * Click handler that ends the WhatsGarriRenImageViewActivity it was built with by calling
 * finish(), whichever view was clicked.
 */
package app.recyclebin.ui;

import android.view.View;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;

public final class WhatsAppImageCloseListener implements View.OnClickListener {
    public final WhatsGarriRenImageViewActivity activity;

    public WhatsAppImageCloseListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        activity.finish();
    }
}
