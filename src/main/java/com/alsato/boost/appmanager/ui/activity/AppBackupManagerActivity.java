/*
 * Screen that lists backed-up APKs in grouped sections and lets the user view, share or delete
 * each one. On creation it builds the list, a sticky header and the title bar, then checks storage
 * access. On API 30 and up that means all-files access; below that, the presenter's storage
 * permissions. Granted access leads to onPermissionChecked(true), which asks the presenter to run
 * backupApps. The presenter later calls showBackupApks and showDeleteResult on this view. Refused
 * access closes the screen. The two nested dialogs show one backup's details and confirm deleting
 * it.
 */
package com.alsato.boost.appmanager.ui.activity;

import app.core.AppAdsManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.listeners.AppBackupShareClickListener;
import app.ui.listeners.ConfirmDialogClickListener;

import mvp.PresenterBinding;

import app.backup.ui.BackupApkAdapter;

import com.adtiny.core.AdManager;
import com.alsato.boost.appmanager.model.BackupApk;
import com.alsato.boost.appmanager.model.EmptyBackupApkViewModel;
import com.alsato.boost.appmanager.ui.presenter.AppBackupManagerPresenter;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import contract.AppBackupManagerView;

import app.ads.UiCallbackAdapter;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.ui.listener2.ClickActionListener;
import app.ui.listener2.DialogOptionClickListener;

import app.base.ui.BaseActivity;

import ratingdialog.RatingBottomSheetDialog;

import app.expandable.StickyHeaderDecoration;

import ui.expandable.ExpandableGroup;

import permission.PermissionHelper;

@PresenterBinding(AppBackupManagerPresenter.class)
public class AppBackupManagerActivity extends BaseActivity<AppBackupManagerPresenter> implements AppBackupManagerView {


    public static final int DEFAULT_CODE = 0;


    public BackupApkAdapter adapter;
    public View emptyView;

    /**
     * Main-thread handler whose queued work is all dropped in onDestroy.
     */
    public Handler handler;

    public ThinkRecyclerView recyclerView;
    public View loadingView;


    @Override
    public void showBackupApks(List<ExpandableGroup<BackupApk>> groups) {
        this.loadingView.setVisibility(View.GONE);
        // Also becomes true when the list has no groups at all.
        boolean noData = false;
        // Both groups holding only placeholders means there is no backup to show
        if (groups.size() < 1 || ((groups.get(0).items.get(0) instanceof EmptyBackupApkViewModel && groups.get(1).items.get(0) instanceof EmptyBackupApkViewModel))) {
            noData = true;
        }
        if (!noData) {
            // With data, the groups replace the adapter's contents and a full rebind is requested.
            this.adapter.setGroups(groups, true);
            this.adapter.notifyDataSetChanged();
            this.emptyView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.v_sticky_header_container).setVisibility(View.VISIBLE);
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        findViewById(R.id.v_sticky_header_container).setVisibility(View.GONE);
    }

    @Override
    public void showDeleteResult(boolean success) {
        if (success) {
            Toast.makeText(this, getString(R.string.hint_delete_complete), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.hint_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionChecked(boolean hasPermission) {
        if (hasPermission) {
            (getPresenter()).backupApps();
        } else {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void requestAllFilesAccess() {
        try {
            PermissionHelper.requestAllFilesAccess(this, 1647, true);
            AdManager.getInstance().getClass();
            AdManager.skipNextAppOpenAd();
        } catch (Exception e) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 1647);
            CommonGuideDialogActivity.launchWithSayWhat(3, this);
            AdManager.getInstance().getClass();
            AdManager.skipNextAppOpenAd();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1647) {
            if (Build.VERSION.SDK_INT < 30) {
                return;
            }
            if (Environment.isExternalStorageManager()) {
                onPermissionChecked(true);
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_backup_manager);
        this.handler = new Handler(Looper.getMainLooper());
        this.recyclerView = findViewById(R.id.rv_apks);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BackupApkAdapter backupApkAdapter = new BackupApkAdapter(this);
        this.adapter = backupApkAdapter;
        // Adapter item events are routed to a callback that holds this activity.
        backupApkAdapter.listener = new AppBackupManagerCallback(this);
        this.recyclerView.setAdapter(this.adapter);
        this.loadingView = findViewById(R.id.v_loading);
        this.emptyView = findViewById(R.id.v_empty);
        // Group headers are drawn into the container view that showBackupApks shows or hides along
        // with the list.
        new StickyHeaderDecoration<>((ViewGroup) findViewById(R.id.v_sticky_header_container), this.recyclerView, this.adapter).attach();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle(getString(R.string.title_backup_manager));
        configure.setLeftButton(new ClickActionListener(this, 6));
        configure.refresh();
        // The permission check runs through the presenter's view rather than through this activity
        // directly.
        AppBackupManagerPresenter presenter = getPresenter();
        AppBackupManagerView appBackupManagerView = (AppBackupManagerView) presenter.view;
        // If no view is attached, nothing is checked and no backups are loaded.
        if (appBackupManagerView != null) {
            Context context = appBackupManagerView.getContext();
            if (Build.VERSION.SDK_INT >= 30) {
                if (AppAdsManager.hasAllFilesAccess(context)) {
                    appBackupManagerView.onPermissionChecked(true);
                } else {
                    appBackupManagerView.requestAllFilesAccess();
                }
            } else if (presenter.loadingDialog.hasPermissions(AppBackupManagerPresenter.STORAGE_PERMISSIONS)) {
                appBackupManagerView.onPermissionChecked(true);
            } else {
                // The request result returns through a UiCallbackAdapter wrapping the view.
                presenter.loadingDialog.startRequest(AppBackupManagerPresenter.STORAGE_PERMISSIONS, new UiCallbackAdapter(appBackupManagerView, 6), false);
            }
        }
    }


    @Override
    public final void onDestroy() {
        // A null token matches every queued callback and message, so none run after the activity
        // is gone.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Bottom sheet showing one backup's details. It expects a BackupApk parcelable under "APK" in
     * its arguments and an AppBackupManagerActivity as host; its share and delete rows act on that
     * backup.
     */
    public static class BackupApkInfoDialog extends RatingBottomSheetDialog {


        public static final int DEFAULT_CODE = 0;


        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle bundle) {
            Bundle arguments = getArguments();
            AppBackupManagerActivity activity = (AppBackupManagerActivity) getActivity();
            BackupApk backupApk = arguments.getParcelable("APK");
            String str = backupApk.apkPath;
            View inflate = View.inflate(getActivity(), R.layout.sheet_apk_backup_info, null);
            TextView textView = inflate.findViewById(R.id.tv_app_name);
            TextView textView2 = inflate.findViewById(R.id.tv_apk_size);
            TextView textView3 = inflate.findViewById(R.id.tv_backup_time);
            TextView textView4 = inflate.findViewById(R.id.tv_app_version);
            ImageView imageView = inflate.findViewById(R.id.iv_app_icon);
            textView.setText(backupApk.appName);
            textView2.setText(backupApk.apkSize);
            long j = backupApk.backupTime;
            int i = AppBackupManagerActivity.DEFAULT_CODE;
            Calendar instance = Calendar.getInstance();
            // The date is formatted in the default locale and read from a Calendar in the device's
            // time zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  hh:mm:ss", Locale.getDefault());
            instance.setTimeInMillis(j);
            textView3.setText(dateFormat.format(instance.getTime()));
            textView4.setText(backupApk.appVersion);
            // The BackupApk itself is the load source, so the cached icon is keyed by its path
            // digest.
            ImageLoader.with(activity).load(backupApk).placeholder(R.drawable.ic_vector_default_placeholder).into(imageView);
            inflate.findViewById(R.id.v_share_apk_row).setOnClickListener(new AppBackupShareClickListener(this, activity, str));
            inflate.findViewById(R.id.v_delete_row).setOnClickListener(new ConfirmDialogClickListener(this, backupApk, activity, 0));
            // The superclass dialog is created only after the content view is filled in, then
            // takes that view as its content.
            Dialog onCreateDialog = super.onCreateDialog(bundle);
            onCreateDialog.setContentView(inflate);
            return onCreateDialog;
        }
    }

    /**
     * Confirmation dialog for deleting one backup. Its arguments carry plain version, name and
     * path strings rather than the parcelable, and its host must be an AppBackupManagerActivity.
     */
    public static class DeleteBackupApkDialog extends CommonDialogFragment<AppBackupManagerActivity> {


        public static final int DEFAULT_CODE = 0;

        @NonNull
        public static DeleteBackupApkDialog newInstance(BackupApk backupApk) {
            Bundle bundle = new Bundle();
            bundle.putString("APP_VERSION", backupApk.appVersion);
            bundle.putString("APP_NAME", backupApk.appName);
            bundle.putString("APK_PATH", backupApk.apkPath);
            DeleteBackupApkDialog deleteBackupApkDialog = new DeleteBackupApkDialog();
            deleteBackupApkDialog.setArguments(bundle);
            return deleteBackupApkDialog;
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle bundle) {
            Bundle arguments = getArguments();
            FragmentActivity activity = getActivity();
            // Without arguments it falls back to the base class's default dialog.
            if (arguments == null) {
                return buildAlertDialog();
            }
            String string = arguments.getString("APP_VERSION");
            String string2 = arguments.getString("APP_NAME");
            String string3 = arguments.getString("APK_PATH");
            AppBackupManagerActivity activity2 = (AppBackupManagerActivity) activity;
            DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
            dialogBuilder.setTitle((int) R.string.confirm);
            // The message format receives the app name first and the version second.
            dialogBuilder.message = getString(R.string.dialog_msg_delete_confirm, string2, string);
            dialogBuilder.setNegativeButton((int) com.tapjoy.sdk.R.string.cancel, null);
            // The delete button passes action code 1, the host activity and the APK path to the
            // shared option listener.
            dialogBuilder.setPositiveButton((int) R.string.delete, new DialogOptionClickListener(1, activity2, string3));
            // The cancel text is tinted gray and the delete text red, and each tint is paired with
            // its customize flag.
            int color = ((AppBackupManagerActivity) getActivity()).getColor(R.color.th_text_gray);
            dialogBuilder.customizeNegativeColor = true;
            dialogBuilder.negativeTextColor = color;
            int color2 = ((AppBackupManagerActivity) getActivity()).getColor(R.color.main_red);
            dialogBuilder.customizePositiveColor = true;
            dialogBuilder.positiveTextColor = color2;
            return dialogBuilder.create();
        }
    }
}
