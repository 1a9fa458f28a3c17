package app.action;

import android.app.Activity;
import android.content.Intent;

import com.alsato.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.welvelix.common.ui.view.TitleBar;

/**
 * Title bar button handler chosen by index. Index 22: the WhatsApp cleaner's recycle bin button,
 * which opens FileRecycleBinActivity from the activity given as target.
 */
public final class IndexedClickListener implements TitleBar.ButtonClickListener {
    public final Object target;
    public final int index;

    public IndexedClickListener(Object target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public void onClick2() {
        // Index 22 is the only one handled, so a click on any other index does nothing.
        switch (index) {
            case 22: {
                // For index 22 the target must be an Activity, or the click throws a
                // ClassCastException.
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(activity, FileRecycleBinActivity.class));
                break;
            }
        }
    }
}
