package clicks;

import android.app.Activity;
import android.view.View;

import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import app.expandable.StickyHeaderDecoration;
import ui.expandable.ExpandableGroup;

/**
 * One click listener for several owners; kind picks the branch. Kind 1 and 4 close their activity
 * (the white-list screen's back button and the license screen's "upgraded" button), kind 2 closes
 * the rate-stars dialog, and kind 3 opens or closes the group shown in a sticky header.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CloseClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 2: {
                BaseRateStarsDialogFragment dialog = (BaseRateStarsDialogFragment) target;
                dialog.dismissSafely(dialog.getActivity());
                break;
            }
            case 3: {
                StickyHeaderDecoration decoration = (StickyHeaderDecoration) target;
                // No group has been shown in the header yet.
                if (decoration.stickyPosition < 0) {
                    return;
                }
                // stickyPosition is the adapter index of the group now shown in the header.
                ExpandableGroup group = decoration.adapter.getItemAt(decoration.stickyPosition);
                // toggleGroup returns the state from before the toggle.
                if (decoration.adapter.toggleGroup(group)) {
                    // The header follows the toggle: a group that was expanded is collapsed.
                    decoration.header.collapse();
                } else {
                    decoration.header.expand();
                }
                break;
            }
            // Kinds 1 and 4, and any unlisted kind, land here; target must then be an Activity.
            default:
                ((Activity) target).finish();
                break;
        }
    }
}
