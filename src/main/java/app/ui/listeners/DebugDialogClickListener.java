/*
 * Click handler shared by three debug and app-manager controls, with action choosing the branch
 * and the casts applied to the three Object fields. Action 0 opens the antivirus apps screen for a
 * package. Action 1 saves a typed version code to preferences. Any other value opens the
 * permissions screen for an app and permission group.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;

import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.main.ui.activity.developer.MiscInfoDebugActivity;
import com.alsato.boost.permissionmanager.ui.activity.AppPermissionsActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.core.CommonHelpers;
import app.permissionmanager.adapter.PermissionManagerAdapter;
import app.permission3.PermissionItem;

import alsato.antivirus.boost.applock.R;

public final class DebugDialogClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object source;
    public final Object data;
    public final int action;
    /**
     * The arguments are stored in order as owner, source and data; their runtime types must match
     * the branch picked by type.
     */
    public DebugDialogClickListener(Object sheet, Object activity, Object path, int type) {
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
                Intent intent = new Intent(activity, AntivirusAppsActivity.class);
                intent.putExtra("avsa://package_name", path);
                activity.startActivity(intent);
                // The sheet is dismissed after the new screen is started.
                sheet.dismiss();
                break;

            case 1:
                MiscInfoDebugActivity.UpdateVersionCodeDialogFragment versionCodeDialogFragment = (MiscInfoDebugActivity.UpdateVersionCodeDialogFragment) this.owner;
                MaterialEditText editText = (MaterialEditText) this.source;
                AlertDialog dailogObject = (AlertDialog) this.data;
                String string = editText.getText().toString();
                // Empty text is rejected before parsing, with a shake, and the dialog stays open.
                if(TextUtils.isEmpty(string)) {
                    editText.startAnimation(AnimationUtils.loadAnimation(versionCodeDialogFragment.getActivity(), R.anim.shake));
                    return;
                }

                CommonHelpers.logInfo("version code: ", string, MiscInfoDebugActivity.LOG);
                try {
                    // For example, "120" becomes 120. Text with non-digits, or a value outside int
                    // range, throws and is handled by the shake below.
                    int versionCode = Integer.parseInt(string);
                    SharedPreferences sharedPreferences = versionCodeDialogFragment.getActivity().getSharedPreferences("main", 0);
                    SharedPreferences.Editor editor = null;
                    if(sharedPreferences != null) {
                        editor = sharedPreferences.edit();
                    }

                    if(editor != null) {
                        // Stored as "fresh_install_version_code" in the "main" preferences, and
                        // the debug view is refreshed right after.
                        editor.putInt("fresh_install_version_code", versionCode);
                        editor.apply();
                    }

                    ((MiscInfoDebugActivity)versionCodeDialogFragment.getActivity()).showDebugInfo();

                    // Dismissed only after a successful parse and save.
                    dailogObject.dismiss();
                } catch (NumberFormatException e) {
                    editText.startAnimation(AnimationUtils.loadAnimation(versionCodeDialogFragment.getActivity(), R.anim.shake));
                }
                break;

            default:
                PermissionManagerAdapter adapter = (PermissionManagerAdapter) this.owner;
                PermissionItem permissionItem = (PermissionItem) this.source;
                String groupName = (String) this.data;
                // The adapter's context starts the screen, with the item's app name and the group
                // name as arguments.
                AppPermissionsActivity.launch(adapter.context, permissionItem.appName, groupName);
                break;
        }
    }
}
