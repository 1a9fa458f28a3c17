/*
 * Runs one of several click actions, chosen by the actionType code fixed at construction, against
 * target, whose concrete type must match that code. Codes 0, 1, 2 and 4 finish an activity and 5
 * dismisses an update dialog. Code 3 passes a tapped junk-message row to the main screen's
 * presenter. Any other value asks for confirmation before cancelling a progress dialog. The cast
 * happens only inside onClick, so a target of the wrong type fails with ClassCastException when
 * clicked, not when the listener is built.
 */
package app.melmemex;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenDeveloperActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenMainActivity;
import com.alsato.boost.widget.activity.WidgetFunctionActivity;
import com.tapjoy.sdk.R;
import com.welvelix.common.appupdate.UpdateDialogFragment;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.ui.listener2.DialogClickHandler;
import app.recyclebin.adapter.JunkMessageAdapter;
import cleanermodel.JunkMessageItem;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenMainPresenter;

public final class ActivityClickListener implements View.OnClickListener {
    public final int actionType;
    /**
     * Held as Object and cast in each branch: PhotoRecycleBinActivity for 0,
     * ToolbarSettingActivity for 1, WhatsGarriRenDeveloperActivity for 2, a JunkFilesViewHolder
     * for 3, WidgetFunctionActivity for 4, UpdateDialogFragment for 5, ProgressDialogFragment
     * otherwise.
     */
    public final Object target;

    public ActivityClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.actionType) {
            case 0: {
                PhotoRecycleBinActivity a = (PhotoRecycleBinActivity) target;
                a.finish();
                break;
            }

            case 1: {
                ToolbarSettingActivity a = (ToolbarSettingActivity) target;
                a.finish();
                break;
            }

            case 2: {
                WhatsGarriRenDeveloperActivity a = (WhatsGarriRenDeveloperActivity) target;
                a.finish();
                break;
            }

            case 3: {
                JunkMessageAdapter.JunkFilesViewHolder h = (JunkMessageAdapter.JunkFilesViewHolder) target;
                JunkMessageAdapter adapter = h.adapter;
                // When the adapter has no listener registered, the tap does nothing.
                if (adapter.listener != null) {
                    // A holder whose row was removed or not yet laid out reports NO_POSITION (-1).
                    // That case maps to a null item instead of calling items.get(-1).
                    int position = h.getBindingAdapterPosition();
                    JunkMessageItem junkMessageItem = position == RecyclerView.NO_POSITION ? null : adapter.items.get(position);
                    // The listener is cast to the main activity's JunkItemClickListener; its
                    // activity field leads to the presenter that shows the result for the item.
                    WhatsGarriRenMainActivity.JunkItemClickListener listener = (WhatsGarriRenMainActivity.JunkItemClickListener) adapter.listener;
                    if (junkMessageItem != null) {
                        ((WhatsGarriRenMainPresenter) listener.activity.getPresenter()).showResult(junkMessageItem);
                    }
                }
                break;
            }

            case 4: {
                WidgetFunctionActivity a = (WidgetFunctionActivity) target;
                a.finish();
                break;
            }

            case 5: {
                UpdateDialogFragment f = (UpdateDialogFragment) target;
                f.dismiss();
                break;
            }

            // Every actionType outside 0 to 5 lands here. A new code therefore needs its own case
            // above, or it will be cast to ProgressDialogFragment.
            default: {
                ProgressDialogFragment f = (ProgressDialogFragment) target;
                FragmentActivity activity = f.getActivity();
                // getActivity is null once the fragment is detached, and then the click is
                // ignored.
                if (activity != null) {
                    CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(activity);
                    builder.setTitle(R.string.cancel);
                    builder.setMessage(alsato.antivirus.boost.applock.R.string.th_cancel_confirm);
                    // Only the Yes button acts, through DialogClickHandler code 13 bound to this
                    // same fragment. No passes a null listener, so it just closes the
                    // confirmation.
                    builder.setPositiveButton(R.string.yes, new DialogClickHandler(f, 13));
                    builder.setNegativeButton(R.string.no, null);
                    // Stored on the fragment's alertDialog field, replacing any dialog kept there
                    // before.
                    f.alertDialog = builder.create();
                    f.alertDialog.setOwnerActivity(activity);
                    f.alertDialog.show();
                }
            }
        }
    }
}
