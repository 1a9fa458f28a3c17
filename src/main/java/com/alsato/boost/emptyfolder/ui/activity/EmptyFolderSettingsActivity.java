/*
 * Settings screen of the empty-folder cleaner, with one toggle for scanning Android-created
 * folders, stored in the "empty_folder" preferences. Changing the toggle saves the choice and
 * resets the last scan time to 0. On API level 30 and above, turning it on while
 * DeviceUtils.hasAndroidDataAccess reports no access opens GrantPermissionDialogFragment.
 * Cancelling that dialog turns the setting off again. onActivityResult with request code 43 either
 * takes a persistable grant for one expected tree URI or turns the setting off.
 */
package com.alsato.boost.emptyfolder.ui.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.ui.BaseActivity;

import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

import listitem.ThinkItemAdapter;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickListener;
import presenter.ActivityPresenter;
import app.util2.DeviceUtils;

public class EmptyFolderSettingsActivity extends BaseActivity<ActivityPresenter> {

    public static final int DEFAULT_MODE = 0;

    /**
     * The toggle row with id 11; the dialog and onActivityResult use it to switch the toggle off
     * when access is not granted.
     */
    public ToggleThinkItem scanToggleItem;
    public final ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public final boolean canToggle(int id, final boolean isOn) {
            return true;
        }

        @Override
        public final void onToggled(int id, boolean isOn) {
            // Only id 11 is handled, the single toggle this screen creates.
            if (id == 11) {
                SharedPreferences preferences = getSharedPreferences("empty_folder", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                if (editor != null) {
                    editor.putBoolean("need_to_scan_android_folder_v2", isOn);
                    editor.apply();
                }
                SharedPreferences timePreferences = getSharedPreferences("empty_folder", MODE_PRIVATE);
                SharedPreferences.Editor timeEditor = timePreferences == null ? null : timePreferences.edit();
                if (timeEditor != null) {
                    // The stored last scan time is reset to 0 whenever the setting changes, in
                    // either direction.
                    timeEditor.putLong("last_scan_folder_time", 0);
                    timeEditor.apply();
                }
                // The access check and dialog apply only on API level 30 (R) and above, and only
                // when switching on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    if (isOn && !DeviceUtils.hasAndroidDataAccess(EmptyFolderSettingsActivity.this)) {
                        new GrantPermissionDialogFragment().showWithTag(EmptyFolderSettingsActivity.this, "RequireDocumentApiForAndroidDataDialogFragment");
                    }
                }
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_folder_cleaner_settings);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_empty_folder_cleaner_settings);
        configure.setLeftButton(new ClickListener(this, 15));
        configure.refresh();

        ArrayList items = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("empty_folder", MODE_PRIVATE);
        // A missing preferences file reads as off.
        boolean needScan = preferences != null && preferences.getBoolean("need_to_scan_android_folder_v2", false);
        scanToggleItem = new ToggleThinkItem(getString(R.string.scan_android_created_folders), this, needScan, 11);
        scanToggleItem.setToggleButtonClickListener(toggleListener);
        items.add(scanToggleItem);

        ThinkList thinkList = (ThinkList) findViewById(R.id.tl_main);
        thinkList.setAdapter(new ThinkItemAdapter(items));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 43 is handled here; any other code goes to the superclass.
        if (requestCode == 43) {
            // We received an answer (whether it was approved or rejected by the user)
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                // Only that exact tree URI string is accepted. A different folder, a cancelled
                // picker or empty data falls through and turns the setting off.
                if (uri != null &&
                        "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata".equals(uri.toString())) {
                    final ContentResolver resolver = getContentResolver();
                    // The persistable grant keeps read and write access after restarts, and the
                    // setting stays on.
                    resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    return;
                }
            }
            // The toggle and the stored value are switched off together, so the screen matches the
            // preference.
            scanToggleItem.setToggleButtonStatus(false);
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
                    "empty_folder", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
            if (editor != null) {
                editor.putBoolean("need_to_scan_android_folder_v2", false);
                editor.apply();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dialog asking for folder access. Cancelling it through onCancel turns the scan setting off;
     * the two buttons' listeners are set in onCreateDialog.
     */
    public static class GrantPermissionDialogFragment extends CommonDialogFragment<EmptyFolderSettingsActivity> {
        public static final int DEFAULT_MODE = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reuses the common tip layout with the app-icon parts hidden, a grant image and
            // description, and buttons labelled not now and grant.
            View view = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            view.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_grant_permission);
            ((ImageView) view.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_desc)).setText(R.string.text_grant_permission_to_clean);
            Button cancelButton = (Button) view.findViewById(R.id.btn_negative);
            cancelButton.setText(R.string.not_now);
            cancelButton.setOnClickListener(new com.facebook.internal.k0_2(this, 16));
            Button okButton = (Button) view.findViewById(R.id.btn_positive);
            okButton.setText(R.string.grant);
            okButton.setOnClickListener(new ActivityClickListener(this, 12));
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
            builder.titleAreaVisibility = 8;
            builder.customView = view;
            return builder.create();
        }

        @Override
        public final void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            disableScanAndDismiss();
        }

        /**
         * Does nothing if the fragment is no longer attached. Otherwise it turns the toggle and
         * the stored setting off, then dismisses through dismissSafely.
         */
        public final void disableScanAndDismiss() {
            EmptyFolderSettingsActivity activity = (EmptyFolderSettingsActivity) getActivity();
            if (activity != null) {
                activity.scanToggleItem.setToggleButtonStatus(false);
                SharedPreferences preferences = activity.getSharedPreferences("empty_folder", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                if (editor != null) {
                    editor.putBoolean("need_to_scan_android_folder_v2", false);
                    editor.apply();
                }
                dismissSafely(activity);
            }
        }
    }
}
