/*
 * Click handler shared by three controls, with action choosing the branch and the casts applied to
 * the three Object fields. Action 0 asks the presenter to open the store page for a package.
 * Action 1 handles a junk group header: it either prompts for usage access or cycles the group's
 * check state. Any other value checks a typed address and opens the news screen in debug mode.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.mireria.ui.activity.JunkSelectionListener;
import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;
import com.alsato.boost.news.ui.activity.NewsActivity;
import com.alsato.boost.news.ui.activity.NewsDeveloperActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.view.PartialCheckBox;

import contract.AppManagerController;
import app.mireria.JunkExpandableAdapter;
import app.resource.EntryGroup;

import alsato.antivirus.boost.applock.R;

public final class MultiActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object source;
    public final Object data;
    public final int action;
    public MultiActionClickListener(Object sheet, Object activity, Object path, int type) {
        this.action = type;
        this.owner = sheet;
        this.source = activity;
        this.data = path;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AppManagerActivity.AppActionsDialog sheet = (AppManagerActivity.AppActionsDialog) this.owner;
                AppManagerActivity activity = (AppManagerActivity) this.source;
                String path = (String) this.data;
                ((AppManagerController) activity.getPresenter()).openAppStorePage(path);
                sheet.dismiss();
                break;

            case 1:
                JunkExpandableAdapter adapter = (JunkExpandableAdapter) this.owner;
                JunkExpandableAdapter.GroupViewHolder groupViewHolder = (JunkExpandableAdapter.GroupViewHolder) this.source;
                EntryGroup entryGroup = (EntryGroup) this.data;

                // A visible permission view takes priority, and the checkbox is left as it is.
                if(groupViewHolder.permissionView.getVisibility() == View.VISIBLE) {
                    JunkExpandableAdapter.SelectionListener selectionListener = adapter.selectionListener;
                    // With no listener set nothing happens and the branch ends.
                    if(selectionListener != null) {
                        // The listener is cast to JunkSelectionListener to reach its activity; any
                        // other implementation throws ClassCastException.
                        JunkSelectionListener junkSelectionListener = (JunkSelectionListener) selectionListener;
                        ScanJunkActivity.FindCacheGrantDialogFragment permissionFragment = new ScanJunkActivity.FindCacheGrantDialogFragment();
                        Bundle args = new Bundle();
                        // The grant dialog gets CLOSE_TO_CLEAN set to false.
                        args.putBoolean("CLOSE_TO_CLEAN", false);
                        permissionFragment.setArguments(args);
                        permissionFragment.showWithTag(junkSelectionListener.activity, "AskForUsageAccessDialogFragment");
                        return;
                    }
                } else {
                    PartialCheckBox checkBox = groupViewHolder.checkBox;
                    int state = checkBox.getCheckState();
                    // States 3 and 2 both move to 1 and call toggleGroupCheckState with true; any
                    // other state moves to 2 with false. For example, a click in state 1 sets 2,
                    // and a second click sets 1.
                    if (state == 3 || state == 2) {
                        checkBox.setCheckState(1);
                        adapter.toggleGroupCheckState(entryGroup, true);
                        return;
                    }

                    checkBox.setCheckState(2);
                    adapter.toggleGroupCheckState(entryGroup, false);
                }
                break;

            default:
                NewsDeveloperActivity.NewsUrlDialog urlDialog = (NewsDeveloperActivity.NewsUrlDialog) this.owner;
                MaterialEditText editText = (MaterialEditText) this.source;
                AlertDialog dialog = (AlertDialog) this.data;
                String website = editText.getText().toString();
                if(!TextUtils.isEmpty(website) && !website.startsWith("http")) {
                    website = "https://" + website;
                }

                // An address that does not match Patterns.WEB_URL shakes the field and leaves the
                // dialog open.
                if(!Patterns.WEB_URL.matcher(website).matches()) {
                    editText.startAnimation(AnimationUtils.loadAnimation(urlDialog.getActivity(), R.anim.shake));
                    return;
                }

                Activity urlActivity = urlDialog.getActivity();
                Intent intent = new Intent(urlActivity, NewsActivity.class);
                intent.putExtra("news://contnet_url", website);
                // The screen is opened with the debug flag set.
                intent.putExtra("news://is_debug", true);
                urlActivity.startActivity(intent);
                // Dismissed only after a valid address has been launched.
                dialog.dismiss();
        }
    }
}
