package actions;

import android.view.View;

import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;

/**
 * Click listener for activity buttons, chosen by kind: 0 is the big-files delete button, which
 * asks for confirmation; 1 is the big-files title bar's back button.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActivityClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Both kinds cast target to ScanElviFenActivity; any other kind ignores the click.
        switch (kind) {
            case 0: {
                ScanElviFenActivity activity = (ScanElviFenActivity) target;
                // A new dialog on every click, found again by the tag ConfirmDeleteDialog.
                new ScanElviFenActivity.ConfirmDeleteDialog().showWithTag(activity, "ConfirmDeleteDialog");
                break;
            }
            case 1: {
                ((ScanElviFenActivity) target).finish();
                break;
            }
            default:
                break;
        }
    }
}
