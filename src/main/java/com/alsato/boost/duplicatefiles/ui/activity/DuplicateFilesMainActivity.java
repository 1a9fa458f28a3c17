/*
 * Screen that lists duplicate files in size groups and lets the user delete a selection of them.
 * onCreate records the visit in preferences, builds the title bar with a hidden selection button,
 * wires the delete button and list, and then asks for storage permission. A granted permission
 * hands control to the presenter. The presenter then calls back through showLoading, which shows a
 * scanning overlay, and through showAppDetail or showApps, which refill the adapter. The adapter's
 * selection listener keeps the delete button's label and enabled state in step with the selected
 * size.
 */
package com.alsato.boost.duplicatefiles.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import ads.admob.ActionDispatcher;

import com.facebook.internal.k0_2;
import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.alsato.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import picker.DialogNumberPickerClickListener;
import app.base.ui.PermissionCheckActivity;
import app.elvifen.group.FileBucket;
import app.elvifen.group.SizeGroup;
import app.core2.ThLogger;
import app.duplicatefiles.DuplicateFilesAdapter;
import app.timeformat.DateTimeUtils;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.DialogActionClickListener;
import app.ui.listener2.DialogClickListener;
import app.util2.FormatUtils;
import viewcontract.AppListView;
import viewcontract.AppSelectionView;
import mvp.PresenterBinding;
import analytics.Analytics;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(DuplicateFilesMainPresenter.class)
public class DuplicateFilesMainActivity extends PermissionCheckActivity<AppSelectionView> implements AppListView {
    public static final ThLogger LOG7 = new ThLogger("DuplicateFilesMainActivity");
    /**
     * Scanning overlay: made visible by showLoading and hidden only by showAppDetail.
     */
    public View preparingView;
    public TitleBar titleBar;

    public Button deleteButton;

    public ScanAnimationView scanAnimationView;
    public TextView preparingDescView;
    /**
     * Selection button, hidden at creation and shown by showAppDetail once results exist.
     */
    public TitleBar.TitleButtonInfo selectionItem;


    /**
     * This activity writes the adapter's groups and itemCount directly, so every refill must
     * recompute itemCount from the groups it has just set.
     */
    public DuplicateFilesAdapter adapter;

    public final AdapterListener adapterListener = new AdapterListener();
    /**
     * Posted with a delay by showLoading and cancelled in showAppDetail, so the hint text only
     * appears when a scan runs long.
     */
    public final ShowDescRunnable showDescRunnable = new ShowDescRunnable();

    @Override
    public final String getAdScene() {
        return null;
    }

    @Override
    public final void showAppDetail(FileBucket bucket) {
        // Setting the flag alone changes nothing on screen; updateViews applies it to the title
        // bar.
        this.selectionItem.visible = true;

        this.titleBar.updateViews();
        this.scanAnimationView.stopScanAnimation();
        this.preparingView.setVisibility(View.GONE);
        // Cancels the pending hint so it cannot appear after results are in; a hint that is
        // already showing disappears along with the overlay.
        this.preparingDescView.removeCallbacks(this.showDescRunnable);

        // Replace the adapter's groups; each group takes one row plus one row per file
        ArrayList<SizeGroup> items = bucket.items;
        List<SizeGroup> groups = this.adapter.groups;
        groups.clear();
        if (items != null) {
            groups.addAll(items);
        }
        // Worked example: groups of 3 and 2 files give (3+1)+(2+1) = 7 rows, one header row per
        // group plus one row per file.
        int itemCount = 0;
        for (SizeGroup group : groups) {
            itemCount += group.files.size() + 1;
        }
        this.adapter.itemCount = itemCount;
        // Selection state is recomputed for the new groups before selectAllButFirst applies the
        // default selection.
        this.adapter.recalculateSelection();
        this.adapter.selectAllButFirst();

        // The toast appears only when at least one group was found, and nothing shows for an empty
        // result.
        if (bucket.items != null && !bucket.items.isEmpty()) {
            Toast.makeText(this, getString(R.string.toast_keep_newest), Toast.LENGTH_LONG).show();
        }
        this.adapter.notifyDataSetChanged();

        this.deleteButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void updateAppSize(int size, long totalSize) {
        String logInfo = "Found " + size + " files, total size : " + FormatUtils.formatSize(1, totalSize);
        LOG7.logDebugText(logInfo);
    }

    @Override
    public final void onResultReady() {
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_duplicate_files_cleaner;
    }

    /**
     * Unlike showAppDetail, this path leaves the overlay and title button alone, keeps the
     * adapter's selection as recalculated, and sets the delete button from the adapter's
     * selectedSize directly.
     */
    @Override
    public final void showApps(ArrayList<SizeGroup> apps) {
        // Replace the adapter's groups; each group takes one row plus one row per file
        List<SizeGroup> groups = this.adapter.groups;
        groups.clear();
        if (apps != null) {
            groups.addAll(apps);
        }
        int itemCount = 0;
        for (SizeGroup group : groups) {
            itemCount += group.files.size() + 1;
        }
        this.adapter.itemCount = itemCount;
        this.adapter.recalculateSelection();
        this.adapter.notifyDataSetChanged();

        // Same rule as the selection listener: zero or less disables the button with a plain
        // label, otherwise the label carries the formatted size.
        if (this.adapter.selectedSize <= 0) {
            this.deleteButton.setEnabled(false);
            this.deleteButton.setText(getString(R.string.delete));
        } else {
            this.deleteButton.setEnabled(true);
            this.deleteButton.setText(getString(R.string.text_btn_delete_size, FormatUtils.formatSize(1, this.adapter.selectedSize)));
        }

        // Each call requests an interstitial ad and logs an analytics event, so repeated refills
        // repeat both.
        com.adtiny.core.AdManager.getInstance().showInterstitialAd(this, "I_TR_DuplicateFiles", null);

        Analytics.getInstance().sendEvent("clean_duplicate_files", null);
    }

    @Override
    public final void showLoading() {
        this.preparingView.setVisibility(View.VISIBLE);
        this.scanAnimationView.startScanAnimation();
        // The description is revealed 8000 ms (8 seconds) after loading starts, unless
        // showAppDetail cancels it first.
        this.preparingDescView.postDelayed(this.showDescRunnable, 8000L);
    }

    @Override
    public final void onPermissionGranted() {
        // The grant only hands off to the presenter. A denial is ignored, so the screen stays as
        // it is.
        getPresenter().hideLoading();
    }

    @Override
    public final void onPermissionDenied() {
    }

    @Override
    public final void finish() {
        // An interstitial is requested on every path that finishes the activity, before the
        // superclass finishes it.
        com.adtiny.core.AdManager.getInstance().showInterstitialAd(this, "I_DuplicateFilesCleaner", null);
        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duplicate_files);
        SharedPreferences sharedPreferences = getSharedPreferences("duplicate_files", Context.MODE_PRIVATE);
        // The null check guards the editor. apply() writes the flag asynchronously.
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("has_entered_duplicate_files_cleaner", true);
            editor.apply();
        }
        this.titleBar = this.findViewById(R.id.title_bar);

        List<TitleBar.TitleButtonInfo> buttonItems = new ArrayList<>();
        // The button starts hidden so the filter action cannot be used before any results are
        // shown.
        this.selectionItem = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_filter), new TitleBar.TextInfo(R.string.selection), new ActionDispatcher(this, 11));
        this.selectionItem.visible = false;
        buttonItems.add(selectionItem);

        TitleBar.TitleConfigure configure = this.titleBar.getConfigure();
        configure.setTitleRes(R.string.title_duplicate_files_cleaner);

        // The button list is assigned before the configure calls, and refresh then applies the
        // title, the button limit and the left button together.
        this.titleBar.buttonItems = buttonItems;
        configure.setMaxButtonCount(1);


        configure.setLeftButton(new ClickActionListener(this, 10));
        configure.refresh();

        this.preparingView = this.findViewById(R.id.rl_preparing);
        this.scanAnimationView = this.preparingView.findViewById(R.id.preparing_scan_view);
        this.preparingDescView = this.preparingView.findViewById(R.id.tv_preparing_desc);

        this.deleteButton = this.findViewById(R.id.btn_delete);
        // The delete button stays visible but is enabled only while the selection listener reports
        // a positive size.
        this.deleteButton.setOnClickListener(new k0_2(this, 15));

        ThinkRecyclerView granularRecyclerView = this.findViewById(R.id.rv_files);
        granularRecyclerView.setHasFixedSize(true);
        granularRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.adapter = new DuplicateFilesAdapter(this);
        this.adapter.selectionListener = this.adapterListener;

        granularRecyclerView.setAdapter(this.adapter);
        View emptyView = this.findViewById(R.id.v_empty_view);
        // The empty view is bound to the adapter so it can be shown while the list has no rows.
        granularRecyclerView.bindEmptyView(emptyView, this.adapter);
        DateTimeUtils.setupFastScroller(granularRecyclerView);

        // Called last so that the views, the adapter and its listener already exist when the
        // permission callbacks reach the presenter.
        requestStoragePermission();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Keeps the delete button in step with the selection and shows a file's details when its row
     * is tapped.
     */
    private final class AdapterListener implements DuplicateFilesAdapter.SelectionListener {
        @Override
        public void onSelectionChanged(int selectedCount, long selectedSize) {
            // A selection of size 0 gives a disabled button labelled with the plain delete text.
            if (selectedSize <= 0) {
                deleteButton.setEnabled(false);
                deleteButton.setText(getString(R.string.delete));
            } else {
                deleteButton.setEnabled(true);
                deleteButton.setText(getString(R.string.text_btn_delete_size, FormatUtils.formatSize(1, selectedSize)));
            }
        }

        @Override
        public void onClickFile(FileInfo fileInfo) {
            FileInfoDialogFragment dialog = new FileInfoDialogFragment();
            Bundle args = new Bundle();
            // The file is passed through the fragment's arguments under key_file_info, which lets
            // the dialog read it back when it is recreated.
            args.putParcelable("key_file_info", fileInfo);
            dialog.setArguments(args);
            dialog.showWithTag(DuplicateFilesMainActivity.this, "FileInfoDialogFragment");
        }
    }

    public static final class FileInfoDialogFragment extends CommonDialogFragment<DuplicateFilesMainActivity> {
        public static final int ID = 0;
        public FileInfo fileInfo;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog must be created with key_file_info in its arguments; without them
            // fileInfo stays null and building the title fails.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                this.fileInfo = bundle.getParcelable("key_file_info");
            }

            DialogBuilder builder = new DialogBuilder(this.getActivity());
            builder.title = this.fileInfo.getDisplayName();
            builder.message = this.getString(R.string.desc_path, fileInfo.filePath);
            builder.setPositiveButton(R.string.view, new DialogActionClickListener(this, 2));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();

            // Dialog buttons exist only once the dialog is shown, so the negative button is
            // recoloured in onStart rather than when the dialog is built.
            Context context = this.getContext();
            if (context != null) {
                // The cast relies on DialogBuilder.create returning an AlertDialog.
                AlertDialog dialog = (AlertDialog) this.getDialog();
                Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }

    public static final class ConfirmDeleteDialogFragment extends CommonDialogFragment<DuplicateFilesMainActivity> {

        public static final int ID = 0;

        public ConfirmDeleteDialogFragment() {
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogBuilder builder = new DialogBuilder(this.getActivity());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            // Html.fromHtml renders the markup inside the confirmation string as styled text.
            builder.message = Html.fromHtml(this.getString(R.string.text_confirm_delete_files));
            builder.setPositiveButton(R.string.delete, new DialogClickListener(this, 3));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onStart() {
            super.onStart();

            Context context = this.getContext();
            if (context != null) {
                AlertDialog dialog = (AlertDialog) this.getDialog();
                Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }

        }
    }

    public static class SelectionDialogFragment extends CommonDialogFragment<DuplicateFilesMainActivity> {
        public static final int ID = 0;

        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The order of these four options must match the toast resource array passed to the
            // click listener below, entry by entry.
            String[] themes = new String[]{this.getString(R.string.desc_keep_newest), this.getString(R.string.desc_keep_oldest), this.getString(R.string.select_all), this.getString(R.string.deselect_all)};

            DialogBuilder builder = new DialogBuilder(this.getContext());
            builder.setTitle(R.string.selection);
            builder.setItems(themes, new DialogNumberPickerClickListener(2, this, new int[]{R.string.toast_keep_newest, R.string.toast_keep_oldest, R.string.toast_select_all, R.string.toast_deselect_all}));
            return builder.create();
        }
    }

    /**
     * Reveals the scan description. It runs on the main thread because it is posted through the
     * description view.
     */
    private final class ShowDescRunnable implements Runnable {
        @Override
        public final void run() {
            DuplicateFilesMainActivity.this.preparingDescView.setVisibility(View.VISIBLE);
        }
    }
}
