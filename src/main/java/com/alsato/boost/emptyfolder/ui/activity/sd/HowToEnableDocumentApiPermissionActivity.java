/*
 * Shows a guide inside a dialog that cannot be cancelled, with an image and a message chosen per
 * device for the step of making the SD card writable. The activity only creates and shows the
 * nested dialog fragment. The fragment builds its content from the device maker and the SDK level.
 * Any dismissal of the dialog calls finishHostActivity, so the dialog's life and the activity's
 * life end together.
 */
package com.alsato.boost.emptyfolder.ui.activity.sd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import app.activity.ProfileActivity;

import alsato.antivirus.boost.applock.R;

import device.DeviceInfo;
import device.ErrorLogger;
import app.util2.DeviceUtils;

public class HowToEnableDocumentApiPermissionActivity extends ProfileActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Runs only on first creation. After a configuration change the fragment manager restores
        // the existing dialog, so adding another one here would stack a duplicate.
        if (bundle == null) {
            RequestSdcardPermissionDialogFragment fragment = new RequestSdcardPermissionDialogFragment();
            Bundle bundle1 = new Bundle();
            fragment.setArguments(bundle1);
            // This is the fragment-level flag. The Dialog returned by onCreateDialog is also made
            // non-cancelable, so neither layer closes on a back press or an outside tap.
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), "RequestSdcardPermissionDialogFragment");
        }
    }

    public static class RequestSdcardPermissionDialogFragment extends CommonDialogFragment {
        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle bundle) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_make_sdcard_writable);
            builder.positiveText = getString(R.string.got_it);
            // No listener is attached, so pressing the button runs nothing beyond what the builder
            // does by default.
            builder.positiveListener = null;
            // The image is chosen in this order: Huawei, then ErrorLogger.isOppo, then Samsung,
            // else a generic set. Each choice splits at SDK 24 (Android 7.0). For example, a
            // Samsung phone on SDK 23 gets the samsung_v6_0 picture and one on SDK 26 gets the
            // samsung_v7_0 picture.
            View view = View.inflate(getActivity(), R.layout.dialog_grant_sdcard_write_permission, null);
            ((ImageView) view.findViewById(R.id.iv_image)).setImageResource(DeviceInfo.isHuawei()
                    ? (Build.VERSION.SDK_INT >= 24 ? R.drawable.img_sdcard_grant_permission_emui_v5_en : R.drawable.img_sdcard_grant_permission_emui_v4_en)
                    : ErrorLogger.isOppo()
                    ? (Build.VERSION.SDK_INT >= 24 ? R.drawable.img_sdcard_grant_permission_oppo_v3_1_en : R.drawable.img_sdcard_grant_permission_oppo_v3_0_en)
                    : DeviceUtils.isSamsung()
                    ? (Build.VERSION.SDK_INT >= 24 ? R.drawable.img_sdcard_grant_permission_samsung_v7_0_en : R.drawable.img_sdcard_grant_permission_samsung_v6_0_en)
                    : (Build.VERSION.SDK_INT >= 24 ? R.drawable.img_sdcard_grant_permission_v7_0_en : R.drawable.img_sdcard_grant_permission_en));
            ((TextView) view.findViewById(R.id.tv_message)).setText(getString(R.string.msg_request_sdcard_permission, getString(R.string.app_name)));
            builder.customView = view;

            Dialog dialog = builder.create();
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            // The caller in RequireDocumentApiForSDCardActivity waits for this activity under
            // request code 3. Whatever the result code, it opens the folder picker when this
            // activity returns.
            finishHostActivity();
        }
    }
}
