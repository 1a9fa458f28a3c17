/*
 * Runs the app manager screen: a ViewPager2 of sort tabs, each backed by an AppListFragment from
 * sortPagerAdapter, with a shared selection and bottom uninstall and backup buttons. The presenter
 * pushes data in through setAppList and the two load-completed callbacks, and the activity fans
 * each one out to every fragment, either reloading, re-sorting or just rebinding. Selection lives
 * in selectedPackages and SelectionState, shared by all tabs, and updateBottomButtons must run
 * after it changes so button text and enabled state follow. A backup shows a tagged progress
 * dialog that onBackupProgress updates and onBackupCompleted dismisses before showing a result
 * dialog. Nested dialog fragments build the per-app action sheet and the confirmation and result
 * dialogs from their argument bundles.
 */
package com.alsato.boost.appmanager.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import app.backup.ui.AppFilter;
import app.backup.ui.AppListAdapter;
import app.backup.ui.AppListAdapter.AppListHost;
import app.backup.ui.SortPagerAdapter;
import app.base.ui.BaseActivity;
import app.storage2.LongCache;
import ads.admob.MultiCallback;
import contract.AppManagerController;
import contract.AppManagerView;
import app.util2.FormatUtils;
import appmanager.AppListFragment;
import app.ui.listeners.AppManagerActionClickListener;
import app.ui.listeners.AppManagerSearchListener;
import app.ui.listeners.AppManagerTabListener;
import app.ui.listeners.CheckPermissionClickListener;
import app.ui.listeners.DebugDialogClickListener;
import app.ui.listeners.MultiActionClickListener;
import app.ui.listeners.OpenAppSettingsClickListener;
import image.ImageLoader;
import app.ui.listener2.ActionClickListener;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.ClickListener;
import app.ui.listener2.DialogClickListener;
import app.core2.ThLogger;
import app.index.SortableItem;
import mvp.PresenterBinding;
import permission.PermissionRequester;
import ratingdialog.RatingBottomSheetDialog;
import permission2.StoragePermissionHelper;
import app.timeformat.DateTimeUtils;
import app.core.CommonHelpers;

import com.adtiny.core.AdManager;
import com.facebook.internal.k0_2;
import com.alsato.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@PresenterBinding(AppManagerPresenter.class)
public class AppManagerActivity extends BaseActivity<AppManagerController> implements AppManagerView, appmanager.ui.AppManagerView {
    public static final ThLogger LOG = new ThLogger("AppManagerActivity");
    public TitleBar titleBar;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public SortPagerAdapter sortPagerAdapter;
    /**
     * When true, onResume and onDestroy dismiss the storage permission helper UI.
     */
    public boolean needStoragePermission = false;
    public final String[] storagePermissions = new String[]{
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * One selection set shared by every tab. reloadApps clears it, and its size alone decides the
     * uninstall label and whether both bottom buttons are enabled.
     */
    public HashSet selectedPackages = new HashSet();
    public Button uninstallButton;
    public Button backupButton;
    public View buttonsLayout;
    public PermissionRequester permissionRequester;
    /**
     * Set before leaving for the all-files access settings. onActivityResult reads it on return: a
     * non-null packages set means a multi-app backup, otherwise packageName names a single app.
     */
    public PendingPackageAction pendingAction;
    public final SelectionState selectionState = new SelectionState();

    /**
     * Holds the screen-wide flags and data. hasSelection is toggled by selectAll and deselectAll,
     * allSelected by setAllSelected, and appList is the last list handed over by the presenter.
     */
    public static final class SelectionState {
        public boolean hasSelection = false;
        public boolean allSelected = false;
        public List<SortableItem> appList;
    }

    /**
     * Looks up which positions hold order types 2 and 3 by scanning ORDER_TYPES. If ORDER_TYPES
     * were {0, 1, 2, 3}, selecting tab 2 or 3 while allSelected is true hides the buttons, and any
     * other tab shows them.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public final void onPageSelected(int position) {
            // 当 allSelected 为 true 且切换到大小或最近使用 tab 时，隐藏卸载备份按钮
            if (position < 4 && sortPagerAdapter.getFragmentByOrder(position) != null) {
                if (selectionState.allSelected) {
                    // Defaults to 0 when no entry equals 2, and lastUsedPosition does the same for
                    // 3. In that case the first tab is treated as the matching one.
                    int sizePosition = 0;
                    for (int i = 0; i < 4; i++) {
                        if (SortPagerAdapter.ORDER_TYPES[i] == 2) {
                            sizePosition = i;
                            break;
                        }
                    }
                    int lastUsedPosition = 0;
                    for (int i = 0; i < 4; i++) {
                        if (SortPagerAdapter.ORDER_TYPES[i] == 3) {
                            lastUsedPosition = i;
                            break;
                        }
                    }
                    if (position == sizePosition || position == lastUsedPosition) {
                        buttonsLayout.setVisibility(View.GONE);
                    } else {
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
                // Runs after every handled page change, so the label and enabled state are current
                // whenever the buttons become visible.
                updateBottomButtons();
            }
        }
    };

    /**
     * Leaving search back to View clears the query on every tab. Search mode only logs. Any other
     * mode closes the screen through finish, which also triggers the interstitial.
     */
    public final TitleBar.ModeChangeListener modeListener = mode -> {
        if (mode == TitleBar.TitleMode.View) {
            // 退出搜索模式时，清空搜索文本并重置列表
            titleBar.setSearchText(null);
            // Passing null stores a null keyword on each fragment and runs AppFilter with it,
            // resetting each list.
            applySearchKeyword(AppManagerActivity.this, null);
        } else if (mode == TitleBar.TitleMode.Search) {
            LOG.logDebugText("onTitle Mode changed to search");
        } else {
            finish();
        }
    };

    /**
     * The single host handed to list adapters through getSortOption, so every tab reaches the same
     * activity.
     */
    public final AppListHost adapterCallback = new AdapterHost(this);

    /**
     * What the list adapters hold of this screen: the activity whose selectedPackages every tab
     * shares.
     */
    public static final class AdapterHost implements AppListHost {
        public final AppManagerActivity activity;

        public AdapterHost(AppManagerActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Clears the selection first, so the buttons drop to their disabled state before any fragment
     * reloads. Called on create and whenever the presenter supplies a new app list.
     */
    public final void reloadApps() {
        selectedPackages.clear();
        updateBottomButtons();
        List<AppListFragment> fragments = sortPagerAdapter.getAllFragments();
        for (AppListFragment fragment : fragments) {
            fragment.loadApps();
        }
    }

    /**
     * For example, with 3 packages selected, the uninstall button reads uninstall_with_count
     * formatted with 3 and both buttons are enabled. A null or empty set restores the plain label
     * and disables both.
     */
    public final void updateBottomButtons() {
        if (selectedPackages != null && selectedPackages.size() > 0) {
            uninstallButton.setText(getString(R.string.uninstall_with_count, selectedPackages.size()));
            uninstallButton.setEnabled(true);
            backupButton.setEnabled(true);
        } else {
            uninstallButton.setText(getString(R.string.uninstall));
            uninstallButton.setEnabled(false);
            backupButton.setEnabled(false);
        }
    }

    @Override
    public final boolean isAllSelected() {
        return selectionState.allSelected;
    }

    /**
     * Stores the flag before notifying the fragments, because updateUsageGrant on each fragment
     * and the page-change logic read it back from selectionState.
     */
    public final void setAllSelected(boolean selected) {
        selectionState.allSelected = selected;
        List<AppListFragment> fragments = sortPagerAdapter.getAllFragments();
        for (AppListFragment fragment : fragments) {
            fragment.updateUsageGrant();
        }
    }

    @Override
    public final boolean hasSelection() {
        return selectionState.hasSelection;
    }

    @Override
    public final void resetAllSelected() {
        // Only clears allSelected; selectedPackages and hasSelection are left as they are.
        setAllSelected(false);
    }

    @Override
    public final void selectAll() {
        // Only flips hasSelection; selectedPackages is untouched. The pager adapter then refreshes
        // fragment visibility from the new flag.
        selectionState.hasSelection = true;
        sortPagerAdapter.updateFragmentVisibility();
    }

    @Override
    public final void deselectAll() {
        selectionState.hasSelection = false;
        sortPagerAdapter.updateFragmentVisibility();
    }

    /**
     * Holds either a set of packages for a batch backup or a single package name. The constructor
     * keeps the given set reference as is.
     */
    public static final class PendingPackageAction {
        public final Set<String> packages;
        public final String packageName;

        public PendingPackageAction(String packageName, HashSet selected) {
            this.packages = selected;
            this.packageName = packageName;
        }
    }

    @Override
    public final void uninstallPackage(String packageName) {
        // Launches the system uninstall screen for a package: URI. Request code 1 makes
        // onActivityResult tell the presenter the package was processed.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, 1);
    }

    @Override
    public final void finish() {
        // Requests the interstitial for placement I_AppManager before the activity finishes, so
        // every exit path through finish passes here.
        AdManager.getInstance().showInterstitialAd(this, "I_AppManager", null);
        super.finish();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final AppListHost getSortOption() {
        return adapterCallback;
    }

    /**
     * Re-sorts only fragments with orderType 2 by passing showApps a fresh copy of their apps, or
     * an empty list when apps is null. Every other fragment just rebinds to show the newly loaded
     * sizes.
     */
    @Override
    public final void notifyLoadAppSizeCompleted() {
        List<AppListFragment> fragments = sortPagerAdapter.getAllFragments();
        for (AppListFragment fragment : fragments) {
            AppListFragment.logger.logDebugText("==> notifyLoadAppSizeCompleted");
            // 按大小排序的列表需要重新排序显示
            if (fragment.orderType == 2) {
                fragment.showApps(fragment.apps == null ? new ArrayList<>() : new ArrayList<>(fragment.apps));
                continue;
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as the size callback, but order type 3 is re-sorted, since last-used times
     * arrived.
     */
    @Override
    public final void notifyLoadAppLastUsedTimeCompleted() {
        List<AppListFragment> fragments = sortPagerAdapter.getAllFragments();
        for (AppListFragment fragment : fragments) {
            AppListFragment.logger.logDebugText("==> showLoadAppLastUsedTimeCompleted");
            // 按最近使用时间排序的列表需要重新排序显示
            if (fragment.orderType == 3) {
                fragment.showApps(fragment.apps == null ? new ArrayList<>() : new ArrayList<>(fragment.apps));
                continue;
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void setAppList(List<SortableItem> apps) {
        selectionState.appList = apps;
        reloadApps();
    }

    @Override
    public final List<SortableItem> getAppList() {
        return selectionState.appList;
    }

    /**
     * Uses the selected tab index as the order for the fragment lookup. If no fragment exists
     * there, nothing happens, not even the button update. Otherwise every fragment except the
     * current one is rebound, leaving the current one to its own handling.
     */
    @Override
    public final void refresh() {
        int position = tabLayout.getSelectedTabPosition();
        AppListFragment fragment = (AppListFragment)this.sortPagerAdapter.getFragmentByOrder(position);
        if (fragment != null) {
            this.updateBottomButtons();
            List<AppListFragment> fragments = this.sortPagerAdapter.getAllFragments();

            for(AppListFragment f : fragments) {
                if (f != fragment) {
                    f.adapter.notifyDataSetChanged();
                }
            }

        }
    }

    @Override
    public final void shareText(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        this.startActivity(sendIntent);
    }

    /**
     * For more than one app the message starts at 1 of count: count 5 formats
     * backing_up_apps_progress with 1 and 5. A single app gets backing_up_one_app. taskId becomes
     * the title. The dialog cannot be cancelled, and its tag is what onBackupProgress and
     * onBackupCompleted look up.
     */
    @Override
    public final void showBackupProgressDialog(int count, String taskId) {
        String message = count > 1 ? getString(R.string.backing_up_apps_progress, 1, count)
                : getString(R.string.backing_up_one_app);
        getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = message;
        parameter.cancelable = false;
        parameter.title = taskId;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        progressDialogFragment.setArguments(args);
        progressDialogFragment.listener = null;
        progressDialogFragment.showWithTag(this, "backup_apk_progress_dialog");
    }

    /**
     * Order matters here. The adapter must be set on the pager before TabLayoutMediator.attach
     * creates the tabs, and the custom tab views can only be set once those tabs exist. The page
     * callback, buttons and initial reload come next, and the presenter load is started last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        // Records the entry time under last_enter_app_manager_time in the app_manager preferences,
        // using apply so the write is asynchronous.
        long now = System.currentTimeMillis();
        SharedPreferences sharedPreferences = this.getSharedPreferences("app_manager", 0);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putLong("last_enter_app_manager_time", now);
            editor.apply();
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.permissionRequester = new PermissionRequester(this, R.string.title_app_manager);
        this.permissionRequester.registerReceiver2();
        // Replaces the field's initial set, so anything that captured the earlier instance no
        // longer sees the selection.
        this.selectedPackages = new HashSet();
        List<TitleBar.TitleButtonInfo> buttonInfos = new ArrayList();
        TitleBar.TitleButtonInfo searchButtonInfo = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.th_ic_vector_search), new TitleBar.TextInfo(R.string.search), new MultiCallback(this, 7));
        // The settings button is added before search, so it comes first in the title bar's button
        // list.
        buttonInfos.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_manage_backup), new TitleBar.TextInfo(com.tapjoy.sdk.R.string.settings), new androidx.constraintlayout.core.state.a_2(this, 11)));
        buttonInfos.add(searchButtonInfo);
        this.titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        TitleBar.TitleConfigure ttlConfigure = this.titleBar.getConfigure();
        ttlConfigure.setTitleRes(R.string.title_app_manager);
        TitleBar owner = this.titleBar;
        owner.buttonItems = buttonInfos;
        owner.searchListener = new AppManagerSearchListener(this);
        owner.rightClickListener = new ActivityClickListener(this, 7);
        ttlConfigure.setLeftButton(new ClickActionListener(this, 7));
        owner.modeListener = AppManagerActivity.this.modeListener;
        ttlConfigure.refresh();
        this.viewPager = (ViewPager2)this.findViewById(R.id.vp_content);
        // Asks ViewPager2 to keep up to four pages on each side of the current one alive, so the
        // other tab fragments are retained while the user switches tabs.
        this.viewPager.setOffscreenPageLimit(4);
        this.sortPagerAdapter = new SortPagerAdapter(this);
        this.viewPager.setAdapter(this.sortPagerAdapter);
        this.tabLayout = (TabLayout)this.findViewById(R.id.tl_tabs);
        tabLayout.addOnTabSelectedListener(new AppManagerTabListener(this));
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(AppManagerActivity.this.tabLayout, AppManagerActivity.this.viewPager, new androidx.constraintlayout.core.state.d_2(13));
        tabLayoutMediator.attach();

        // Fills in custom views for tab positions 0 to 3; a missing tab at a position is skipped.
        for(int i = 0; i < 4; ++i) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            if (tab != null) {
                // setCustomView also refreshes the tab view.
                tab.setCustomView(LayoutInflater.from(tab.view.getContext()).inflate(R.layout.tab_layout_item_app_manager, tab.view, false));

                View customView = tab.getCustomView();
                TextView titleView = (TextView)customView.findViewById(R.id.tv_title);
                // Titles by position: 0 name, 1 installation, 2 size, and 3 last used.
                int resId = i == 0 ? R.string.name : (i == 1 ? R.string.installation : (i == 2 ? R.string.size : R.string.last_used));
                titleView.setText(this.getString(resId));
                ImageView sortView = (ImageView)customView.findViewById(R.id.iv_sort);
                // The ascending icon appears only where ORDER_TYPES[i] is 0; every other order
                // type shows the descending icon.
                sortView.setImageResource(SortPagerAdapter.ORDER_TYPES[i] == 0 ? R.drawable.ic_vector_sort_asc : R.drawable.ic_vector_sort_desc);
                // The first tab starts fully opaque and the rest at half opacity, matching the
                // pager's initial page 0.
                if (i == 0) {
                    customView.setAlpha(1.0F);
                } else {
                    customView.setAlpha(0.5F);
                }
            }
        }

        viewPager.registerOnPageChangeCallback(pageChangeListener);

        buttonsLayout = findViewById(R.id.ll_buttons);
        uninstallButton = (Button) findViewById(R.id.btn_uninstall);
        uninstallButton.setOnClickListener(new ClickListener(this, 8));
        uninstallButton.setEnabled(false);
        backupButton = (Button)this.findViewById(R.id.btn_backup);
        backupButton.setOnClickListener(new k0_2(this, 9));
        backupButton.setEnabled(false);
        // Runs before the presenter load, so the selection starts empty and the buttons start
        // disabled until apps arrive.
        reloadApps();
        this.getPresenter().loadApps();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Dismisses the storage permission helper on returning to the screen, when the flag is
        // set.
        if (this.needStoragePermission) {
            StoragePermissionHelper.dismiss(this);
        }

    }

    /**
     * Stores the keyword on every fragment, then filters that fragment's adapter with it. A null
     * keyword is passed through unchanged, which is how search is cleared.
     */
    public static void applySearchKeyword(AppManagerActivity activity, String s) {
        List<AppListFragment> fragments = activity.sortPagerAdapter.getAllFragments();

        for (AppListFragment fragment : fragments) {
            fragment.keyword = s;
            new AppFilter(fragment.adapter).filter(fragment.keyword);
        }

    }

    @Override
    public final void onSelectAllClicked() {
        setAllSelected(true);
    }

    /**
     * Does nothing if the tagged dialog is absent or is not a ProgressDialogFragment. Both the
     * stored parameter and the visible text are updated, so the message survives the dialog being
     * recreated. For example, (3, 5) formats backing_up_apps_progress with 3 and 5.
     */
    @Override
    public final void onBackupProgress(int backedUpCount, int currentPackagesCount) {
        DialogFragment fragment = (DialogFragment) AppManagerActivity.this.getSupportFragmentManager().findFragmentByTag("backup_apk_progress_dialog");
        if (fragment instanceof ProgressDialogFragment) {
            ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) fragment;
            String message;
            if (currentPackagesCount > 1) {
                message = this.getString(R.string.backing_up_apps_progress, backedUpCount, currentPackagesCount);
            } else {
                message = this.getString(R.string.backing_up_one_app);
            }
            progressDialogFragment.parameter.message = message;
            progressDialogFragment.messageView.setText(message);
        }
    }

    @Override
    public final void onBackupCompleted(int backedUpCount, int currentPackagesCount, boolean needRemove) {
        DialogFragment dialogFragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("backup_apk_progress_dialog");
        if (dialogFragment != null) {
            if (dialogFragment instanceof CommonDialogFragment) {
                ((CommonDialogFragment) dialogFragment).dismissSafely(this);
            } else {
                try {
                    dialogFragment.dismiss();
                } catch (Exception exception) {
                }
            }
        }
        BackupResultDialog resultDialog = new BackupResultDialog();
        Bundle args = new Bundle();
        args.putBoolean("RESULT", needRemove);
        args.putInt("SUCCESS_COUNT", backedUpCount);
        args.putInt("TOTAL_COUNT", currentPackagesCount);
        resultDialog.setArguments(args);
        resultDialog.showWithTag(this, "backup_apk_result_dialog");
    }

    @Override
    public final void onBackPressed() {
        // In search mode, back returns the title bar to View mode instead of leaving the screen.
        if (this.titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            this.titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public final void onDestroy() {
        // Undoes the onCreate registrations, the receiver and the page callback, before
        // super.onDestroy.
        this.permissionRequester.unregisterReceiver2();
        if (this.needStoragePermission) {
            StoragePermissionHelper.dismiss(this);
        }

        this.viewPager.unregisterOnPageChangeCallback(this.pageChangeListener);
        super.onDestroy();
    }


    /**
     * A bottom sheet of actions for one app, built from APP_PKG_NAME, APP_DATE, APP_NAME and
     * APP_VERSION. The host must be an AppManagerActivity, since it is cast without a check.
     */
    public static class AppActionsDialog extends RatingBottomSheetDialog {
        public static final int ID = 0;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            FragmentActivity activity = getActivity();
            AppManagerActivity appManagerActivity = (AppManagerActivity)activity;

            String packageName = args.getString("APP_PKG_NAME");
            long appInstallDate = args.getLong("APP_DATE");
            String appName = args.getString("APP_NAME");
            String appVersion = args.getString("APP_VERSION");
            SortableItem app = new SortableItem(packageName);

            View dialogView = View.inflate(getActivity(), R.layout.sheet_app_info, null);

            ImageView iconView = (ImageView)dialogView.findViewById(R.id.iv_app_icon);
            TextView nameView = (TextView)dialogView.findViewById(R.id.tv_app_name);
            TextView packageNameView = (TextView)dialogView.findViewById(R.id.tv_package_name);
            TextView sizeView = (TextView)dialogView.findViewById(R.id.tv_app_size);
            TextView installDateView = (TextView)dialogView.findViewById(R.id.tv_install_time);
            TextView versionView = (TextView)dialogView.findViewById(R.id.tv_app_version);
            ImageLoader.with(activity).load(app).into(iconView);
            nameView.setText(appName);
            packageNameView.setText(packageName);

            // Install dates after 01-01-2000, parsed with Locale.US so the pattern reads the same
            // on any device, are shown relative. Anything at or before it, such as an APP_DATE of
            // 0, shows pre_installed.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            Date startTime = null;
            try {
                startTime = dateFormat.parse("01-01-2000");
            } catch (ParseException ignored) {}
            if (appInstallDate > startTime.getTime()) {
                installDateView.setText(DateTimeUtils.formatRelativeDate(activity, appInstallDate));
            } else {
                installDateView.setText(getString(R.string.pre_installed));
            }
            versionView.setText(appVersion);

            // Reads the size cached under the app's key. When the value is -2 no size is shown:
            // need_permission appears if allSelected is set, and calculating otherwise.
            long appSize = LongCache.getInstance().getValue(app.key);
            if (appSize != -2) {
                sizeView.setText(FormatUtils.formatSize(1, appSize));
            } else if (appManagerActivity.selectionState.allSelected) {
                sizeView.setText(R.string.need_permission);
            } else {
                sizeView.setText(R.string.calculating);
            }

            // Backup APK
            View backupView = dialogView.findViewById(R.id.v_backup_apk_row);
            // The same listener class serves both backup (mode 0) and uninstall (mode 1, below)
            // for this package.
            backupView.setOnClickListener(new AppManagerActionClickListener(this, appManagerActivity, packageName, 0));

            // Show System App Detail
            View systemDetailView = dialogView.findViewById(R.id.v_show_detail_row);
            systemDetailView.setOnClickListener(new OpenAppSettingsClickListener(this, appManagerActivity, packageName));

            // Share App
            View shareView = dialogView.findViewById(R.id.v_share_app_row);
            shareView.setOnClickListener(new MultiActionClickListener(this, appManagerActivity, packageName, 0));

            // Antivirus
            View antivirusView = dialogView.findViewById(R.id.v_antivirus_row);
            antivirusView.setOnClickListener(new DebugDialogClickListener(this, appManagerActivity, packageName, 0));

            // Check Permissions
            View checkPermission = dialogView.findViewById(R.id.v_check_permissions);
            checkPermission.setOnClickListener(new CheckPermissionClickListener(this, appManagerActivity, appName, packageName));

            // Uninstall
            View uninstallView = dialogView.findViewById(R.id.v_uninstall);
            uninstallView.setOnClickListener(new AppManagerActionClickListener(this, appManagerActivity, packageName, 1));

            // The base dialog is built only after every row has its listener, then the inflated
            // sheet replaces its content.
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            dialog.setContentView(dialogView);

            return dialog;
        }
    }

    /**
     * Shows a backup outcome from RESULT, SUCCESS_COUNT and TOTAL_COUNT. Without arguments it
     * falls back to buildAlertDialog.
     */
    public static class BackupResultDialog extends CommonDialogFragment<AppManagerActivity> {
        public static final int ID = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = this.getArguments();
            FragmentActivity activity = this.getActivity();
            if (args == null) {
                return buildAlertDialog();
            }
            boolean success = args.getBoolean("RESULT");
            int backedUpCount = args.getInt("SUCCESS_COUNT");
            int currentPackagesCount = args.getInt("TOTAL_COUNT");
            View contentView = View.inflate(activity, R.layout.dialog_app_backup_result, null);
            TextView msgView = (TextView)contentView.findViewById(R.id.tv_backup_result);
            // On failure the count shown is the number that failed: TOTAL_COUNT 5 and
            // SUCCESS_COUNT 3 show 2.
            msgView.setText(success ? getString(R.string.backup_success_result, backedUpCount)
                : getString(R.string.backup_failed_result, currentPackagesCount - backedUpCount));
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.backup);
            builder.customView = contentView;
            builder.setNegativeButton(com.tapjoy.sdk.R.string.ok, null);
            // Colors the OK button gray, which requires the host to be an AppManagerActivity.
            int grayColor = ((AppManagerActivity) getActivity()).getColor(R.color.th_text_gray);
            builder.customizeNegativeColor = true;
            builder.negativeTextColor = grayColor;
            builder.setPositiveButton(R.string.check, new ActionClickListener(this, 1));
            return builder.create();
        }
    }

    /**
     * Asks to confirm backing up BACKUP_APPS_COUNT apps. Without an activity or arguments it falls
     * back to buildAlertDialog.
     */
    public static class BackupConfirmDialog extends CommonDialogFragment<AppManagerActivity> {
        public static final int ID = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = this.getArguments();
            FragmentActivity activity = this.getActivity();
            if (activity != null && args != null) {
                int backupPackagesCount = args.getInt("BACKUP_APPS_COUNT");
                String msg = this.getString(R.string.dialog_msg_backup_confirm, backupPackagesCount);
                CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getActivity());
                builder.setTitle(R.string.backup);
                builder.message = msg;
                builder.setPositiveButton(R.string.backup, new DialogClickListener(this, 1));
                builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
                int grayColor = ((AppManagerActivity) activity).getColor(R.color.th_text_gray);
                builder.customizeNegativeColor = true;
                builder.negativeTextColor = grayColor;
                return builder.create();
            } else {
                return this.buildAlertDialog();
            }
        }
    }

    /**
     * Asks to confirm uninstalling UNINSTALL_APPS_COUNT apps. Without an activity or arguments it
     * falls back to buildAlertDialog.
     */
    public static class UninstallConfirmDialog extends CommonDialogFragment<AppManagerActivity> {
        public static final int ID = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = this.getArguments();
            FragmentActivity activity = this.getActivity();
            if (activity != null && args != null) {
                int uninstallPackagesCount = args.getInt("UNINSTALL_APPS_COUNT");
                long freeUpSpaceSize = args.getLong("FREE_UP_SPACE_SIZE");
                CharSequence msg;
                // Only a positive FREE_UP_SPACE_SIZE adds the freed-space sentence, and only that
                // combined text is parsed as HTML. A size of 0 gives the plain confirm message.
                if (freeUpSpaceSize > 0L) {
                    msg = Html.fromHtml(CommonHelpers.concatTwo(this.getString(R.string.dialog_msg_uninstall_confirm, uninstallPackagesCount), " ").append(this.getString(R.string.text_uninstall_will_free_up_space, FormatUtils.formatSize(1, freeUpSpaceSize))).toString());
                } else {
                    msg = this.getString(R.string.dialog_msg_uninstall_confirm, uninstallPackagesCount);
                }

                CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getActivity());
                builder.setTitle(R.string.uninstall);
                builder.message = msg;
                builder.setPositiveButton(R.string.uninstall, new com.facebook.login.g_2(this, 2));
                builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
                int grayColor = ((AppManagerActivity) activity).getColor(R.color.th_text_gray);
                builder.customizeNegativeColor = true;
                builder.negativeTextColor = grayColor;
                return builder.create();
            } else {
                return this.buildAlertDialog();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from uninstallPackage and lets the presenter move on to the next
        // package. Codes 1 and 1647 are handled here without calling super.
        if (requestCode == 1) {
            this.getPresenter().onPackageProcessed();
        } else if (requestCode == 1647) {
            // Returning from the all-files access settings page
            if (Build.VERSION.SDK_INT >= 30) {
                if (Environment.isExternalStorageManager()) {
                    if (this.pendingAction != null) {
                        if (this.pendingAction.packages != null) {
                            ((AppManagerController)this.getPresenter()).backupApps(selectedPackages);
                        } else if (!TextUtils.isEmpty(this.pendingAction.packageName)) {
                            this.getPresenter().backupApp(this.pendingAction.packageName);
                        }
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
