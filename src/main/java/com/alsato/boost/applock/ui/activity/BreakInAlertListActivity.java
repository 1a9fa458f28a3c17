/*
 * Shows break-in alerts from a cursor that the bound BreakInAlertListPresenter supplies through
 * the CursorView callbacks, and switches the screen between normal and edit mode. onCreate wires
 * the title bar and the edit bar, builds the adapter with a selection listener, starts in normal
 * mode, registers for the local "BreakInAlertsAdded" broadcast, then calls the presenter's
 * showCancelled for the first load. The broadcast repeats that call. The two dialogs pass deletes
 * to the presenter: one alert by id, position and photo path, or a copy of the selection, or
 * everything when all rows are selected.
 */
package com.alsato.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alsato.boost.applock.ui.presenter.BreakInAlertListPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.applock.adapter.BreakInAlertAdapter;
import app.core2.ThLogger;
import app.lock.listener.BreakInAlertListBackListener;
import app.lock.listener.BreakInAlertListDisableListener;
import app.lock.listener.BreakInAlertListEnableListener;
import app.lock.listener.BreakInAlertListToggleListener;
import app.lock.listener.BreakInAlertSettingListener;
import app.mvp.view.CursorView;
import app.mvp.view.ProgressView;
import mvp.PresenterBinding;

/**
 * All break-in alerts, newest first: a photo, when and how each wrong code was entered. A tap
 * opens one alert, a long press offers to delete it. In edit mode alerts are selected (or all at
 * once) and the selected ones deleted with their photos. The list reloads when a new photo is
 * saved.
 */
@PresenterBinding(BreakInAlertListPresenter.class)
public class BreakInAlertListActivity extends AppLockBaseActivity<ProgressView> implements CursorView {
    public static final ThLogger LOG = ThLogger.forClass(BreakInAlertListActivity.class);
    /**
     * Tint of the delete icon while nothing is selected.
     */
    public static final int HIGHLIGHT_COLOR = 0x66FFFFFF;

    public TitleBar titleBar;
    public View editBar;
    public BreakInAlertAdapter adapter;
    public TextView selectedCountText;
    public ImageView deleteImageView;
    public PartialCheckBox selectAllCheckBox;

    public final BroadcastReceiver alertsAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the same presenter call that onCreate uses for the first load.
            getPresenter().showCancelled();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert_list);

        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_edit),
                new TitleBar.TextInfo(R.string.edit), new BreakInAlertListEnableListener(this)));
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TextInfo(R.string.settings), new BreakInAlertSettingListener(this)));
        titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_break_in_alerts);
        configure.setTitleButtonItems(buttons);
        configure.setLeftButton(new BreakInAlertListBackListener(this));
        configure.refresh();

        editBar = findViewById(R.id.ll_edit_bar);
        findViewById(R.id.iv_close_edit).setOnClickListener(new BreakInAlertListDisableListener(this));
        selectedCountText = findViewById(R.id.tv_selected_count);
        deleteImageView = findViewById(R.id.iv_delete);
        deleteImageView.setOnClickListener(new DeleteConfirmClickListener(this));
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        selectAllCheckBox.setOnClickListener(new BreakInAlertListToggleListener(this));

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_alerts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BreakInAlertAdapter();
        adapter.listener = new SelectionChangeListener(this);
        recyclerView.bindEmptyView(findViewById(R.id.v_empty_view), adapter);
        recyclerView.setAdapter(adapter);

        // setEditMode uses the adapter, its listener, editBar and titleBar, so it may run only
        // after all of them are set above.
        setEditMode(false);
        LocalBroadcastManager.getInstance(this).registerReceiver(alertsAddedReceiver, new IntentFilter("BreakInAlertsAdded"));
        getPresenter().showCancelled();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate, and gives the adapter a null cursor
        // before the activity goes away.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(alertsAddedReceiver);
        adapter.swapCursor(null);
        super.onDestroy();
    }

    /**
     * In edit mode the rows show check boxes and the edit bar replaces the title bar; leaving it
     * drops the selection.
     */
    public final void setEditMode(boolean editMode) {
        // The selection is cleared on entering as well as on leaving, so edit mode always begins
        // with nothing selected.
        adapter.editMode = editMode;
        adapter.selectedAlerts.clear();
        adapter.notifyDataSetChanged();
        // The listener is called directly with the now empty selection, so whatever it shows from
        // the selection matches it; the adapter refresh alone does not call it.
        adapter.listener.onSelectionChanged(adapter.selectedAlerts);
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        titleBar.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void appendCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showCursor(Cursor cursor) {
        adapter.swapCursor(cursor);
        adapter.notifyDataSetChanged();
        setEditMode(false);
    }

    @Override
    public void showCursorAt(Cursor cursor, int position) {
        // Only the row at position is reported as removed, so the rows below animate up instead of
        // the whole list being rebound.
        adapter.swapCursor(cursor);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void clearList() {
        // With no cursor the list empties and edit mode ends.
        adapter.swapCursor(null);
        adapter.notifyDataSetChanged();
        setEditMode(false);
    }

    /**
     * Confirms deleting the alert of a long-pressed row: "alert_id", "position" and
     * "photo_path" arguments.
     */
    public static class ConfirmDeleteDialogFragment extends CommonDialogFragment<BreakInAlertListActivity> {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // Expects all three arguments in the bundle; a missing long or int reads as 0 and a
            // missing path as null.
            long alertId = args.getLong("alert_id");
            int position = args.getInt("position");
            String photoPath = args.getString("photo_path");
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setMessage(R.string.dialog_msg_delete_break_in_alert);
            builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                // The activity is looked up when the button is pressed; if the fragment is
                // detached by then, the click does nothing.
                BreakInAlertListActivity activity = (BreakInAlertListActivity) getActivity();
                if (activity != null) {
                    activity.getPresenter().showProgress(position, alertId, photoPath);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }

    /**
     * Confirms deleting the selected alerts; with every alert selected the whole list and the
     * photo folder are cleared.
     */
    public static class ConfirmClearDialogFragment extends CommonDialogFragment<BreakInAlertListActivity> {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setMessage(R.string.dialog_msg_delete_selected_break_in_alerts);
            builder.setPositiveButton(R.string.delete, (dialog, which) -> {
                BreakInAlertListActivity activity = (BreakInAlertListActivity) getActivity();
                if (activity == null) {
                    return;
                }
                BreakInAlertAdapter adapter = activity.adapter;
                // Example: with 5 rows and 5 selected, showFinished clears everything. With 3 of 5
                // selected, a copy of the selection goes to showResultMap, so later selection
                // changes do not alter what is deleted.
                if (adapter.selectedAlerts.size() == adapter.getItemCount()) {
                    activity.getPresenter().showFinished();
                } else {
                    activity.getPresenter().showResultMap(new HashMap<>(adapter.selectedAlerts));
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }
}
