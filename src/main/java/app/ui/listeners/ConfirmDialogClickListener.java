/*
 * One click handler shared by two dialogs, with action choosing the branch and how the three
 * Object fields are cast. Action 0 turns a backup info dialog into a delete confirmation for its
 * BackupApk. Any other value checks a typed code against a fixed hash: a match records the
 * developer flag and opens the developer screen, and a mismatch shakes the field.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alsato.boost.appmanager.model.BackupApk;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.main.ui.activity.AboutActivity;
import com.alsato.boost.main.ui.activity.developer.DeveloperActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import applock.HashUtils;

import alsato.antivirus.boost.applock.R;

public final class ConfirmDialogClickListener implements View.OnClickListener {
    public final DialogFragment dialog;
    /**
     * Holds a BackupApk for action 0 and the edit text otherwise; pairing it with the wrong action
     * throws ClassCastException.
     */
    public final Object data;
    /**
     * Holds the backup activity for action 0 and the AlertDialog otherwise.
     */
    public final Object owner;
    public final int action;
    public ConfirmDialogClickListener(DialogFragment fragment, Object obj2, Object obj3, int action) {
        this.action = action;
        this.dialog = fragment;
        this.data = obj2;
        this.owner = obj3;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                AppBackupManagerActivity.BackupApkInfoDialog dialogFragment = (AppBackupManagerActivity.BackupApkInfoDialog) this.dialog;
                BackupApk backupApk = (BackupApk) this.data;
                final AppBackupManagerActivity activity = (AppBackupManagerActivity) this.owner;
                AppBackupManagerActivity.DeleteBackupApkDialog.newInstance(backupApk)
                        .showWithTag(activity, "delete_confirm_dialog");
                // The info dialog is dismissed after the confirmation is shown, so only the
                // confirmation stays open.
                dialogFragment.dismiss();
                break;

            default:
                AboutActivity.OpenDoorDialogFragment openDoorDialog = (AboutActivity.OpenDoorDialogFragment) this.dialog;
                MaterialEditText editText = (MaterialEditText) this.data;
                AlertDialog dialog = (AlertDialog) this.owner;

                final String inputString = editText.getText().toString();
                // Empty input is rejected before hashing. Otherwise the hash of the input must
                // equal the constant exactly, since String.equals is case-sensitive.
                boolean login = (!TextUtils.isEmpty(inputString) && HashUtils.hashPassword(inputString)
                        .equals("D2145DBF69B4138D5909B1339BE6DEB3CB984DD881E5730A9597D6668436216208411595"));
                if(login) {
                    SharedPreferences sharedPreferences = openDoorDialog.getActivity().getSharedPreferences("main", 0);
                    SharedPreferences.Editor editor = null;
                    if(sharedPreferences != null) {
                        editor = sharedPreferences.edit();
                    }

                    if(editor != null) {
                        // Stored under "developer_door_opened" in the "main" preferences before
                        // the developer screen starts.
                        editor.putBoolean("developer_door_opened", true);
                        editor.apply();
                    }

                    openDoorDialog.startActivity(new Intent(openDoorDialog.getActivity(), DeveloperActivity.class));
                    dialog.dismiss();
                    // The host activity finishes after the launch, so going back from the
                    // developer screen does not return to it.
                    openDoorDialog.getActivity().finish();
                    return;
                }

                // On failure the dialog stays open and only the field shakes.
                editText.startAnimation(AnimationUtils.loadAnimation(openDoorDialog.getActivity(), R.anim.shake));
                break;
        }
    }
}
