/*
 * Screen that shows the current clipboard text and the saved clip history, with its presenter
 * bound through the PresenterBinding annotation. The presenter sends data back through setAdapter.
 * For clear-all, showMessage opens a progress dialog and stores it, and showLoading later resolves
 * that stored dialog with a completion message. Tapping a row opens
 * ClipboardManagerContentActivity, and a long press opens a copy/delete popup whose choice reaches
 * the presenter through ClipContentActionListener. Title-bar buttons are labelled settings and
 * clear all, and a banner appears when the stored monitoring flag is off.
 */
package com.alsato.boost.clipboardmanager.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseActivity;
import app.clipboard2.ClipboardManagerView;
import app.clipboard2.ClipboardPageView;
import app.popup.ActionPopup;
import app.popup.ResultCode;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickListener;
import app.ui.listener2.DialogClickHandler;
import app.ui.listener2.DialogClickListener;

import ads.admob.ActionDispatcher;

import mvp.PresenterBinding;

import clipboard.data.ClipboardEntry;
import clipboard.ui.adapter.ClipContentAdapter;

import com.facebook.internal.k0_2;
import com.facebook.login.d_2;
import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import picker.DialogNumberPickerClickListener;

import dialogresult.ResultRunnable;

/**
 * 剪切板管理页面
 */
@PresenterBinding(ClipboardManagerPresenter.class)
public class ClipboardManagerActivity extends BaseActivity<ClipboardManagerView> implements ClipboardPageView {
    public static final int UNSET = 0;

    public ClipContentAdapter adapter;
    public ProgressDialogFragment progressDialog;
    public TextView contentText;
    public Button clearButton;
    public Button editButton;
    /**
     * Set in setAdapter from the pushed entry; null whenever the clipboard text is empty.
     */
    public ClipContent currentClip;
    public View emptyView;
    public ThinkRecyclerView recyclerView;
    public LinearLayout enableLayout;

    /**
     * One callback is shared by the adapter and by every popup listener built on a long press.
     */
    public final ClipActionCallback adapterListener = new ClipActionCallback();

    /**
     * Receives row events from ClipContentAdapter; as an inner class it can reach the activity's
     * presenter and start activities.
     */
    public class ClipActionCallback implements ClipContentAdapter.ClipActionListener {

        // Lets the popup listener reach the activity's presenter
        public final ClipboardManagerActivity activity = ClipboardManagerActivity.this;

        @Override
        public boolean onClick(ClipContent clip) {
            // The extra key must match the one ClipboardManagerContentActivity reads, and
            // ClipContent being Parcelable is what lets it ride in the Intent.
            Intent intent = new Intent(ClipboardManagerActivity.this, ClipboardManagerContentActivity.class);
            intent.putExtra("clip_board_content", clip);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onLongClick(View view, ClipContent clip) {
            ActionPopup actionPopup = new ActionPopup(ClipboardManagerActivity.this, view);
            // Ids 1 and 2 are the values ClipContentActionListener checks: 1 copies, and any other
            // id deletes.
            actionPopup.items = Arrays.asList(
                    new ActionPopup.ActionItem(1, getString(R.string.copy)),
                    new ActionPopup.ActionItem(2, getString(R.string.delete)));
            // A new listener is made for each press, so the popup acts on exactly the clip that
            // was pressed.
            actionPopup.listener = new ClipContentActionListener(this, clip);
            actionPopup.show();

            return true;
        }

        @Override
        public void onCopy(ClipContent clip) {
            // onCopy and deleteContent only pass the clip on to the presenter; the popup listener
            // reaches the same presenter through the activity field.
            ClipboardManagerView clipboardManagerView = getPresenter();
            clipboardManagerView.onCopy(clip);
        }

        @Override
        public void deleteContent(ClipContent clip) {
            ClipboardManagerView clipboardManagerView = getPresenter();
            clipboardManagerView.deleteContent(clip);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window, and the clipboard text it shows, out of screenshots and
        // off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);


        setContentView(R.layout.activity_clipboard_manager);

        List<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
        TitleBar.TitleButtonInfo history = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TextInfo(R.string.settings),
                new ActionDispatcher(ClipboardManagerActivity.this, 9));
        buttonInfoList.add(history);
        // A text-only button, since its IconInfo is built without an icon resource.
        TitleBar.TitleButtonInfo clearAll = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(),
                new TitleBar.TextInfo(R.string.clear_all),
                new androidx.core.view.inputmethod.a_2(this, 12));
        buttonInfoList.add(clearAll);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitleRes(R.string.title_clipboard_manager);

        titleBarConfigure.setLeftButton(new d_2(ClipboardManagerActivity.this, 8));
        titleBarConfigure.setTitleButtonItems(buttonInfoList);
        // The cap of 2 matches the two entries added to buttonInfoList.
        titleBarConfigure.setMaxButtonCount(2);
        titleBarConfigure.setShowBackButton(true);
        titleBarConfigure.refresh();

        contentText = findViewById(R.id.tv_current_clipboard);
        // Makes long clipboard text scrollable inside the TextView.
        contentText.setMovementMethod(new ScrollingMovementMethod());

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new ClickListener(this, 11));

        recyclerView = findViewById(R.id.rv_main);
        // Tells RecyclerView that changes to its content do not change its own size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ClipContentAdapter(this);
        adapter.listener = adapterListener;
        recyclerView.setAdapter(adapter);

        emptyView = findViewById(R.id.v_empty_view);
        editButton = findViewById(R.id.btn_edit);
        editButton.setOnClickListener(new k0_2(this, 11));

        enableLayout = findViewById(R.id.ll_enable);
        Button goEnableButton = findViewById(R.id.btn_enable);
        goEnableButton.setOnClickListener(new ActivityClickListener(this, 9));

    }

    @Override
    public void onDestroy() {
        // Guarded because the adapter field is only set in onCreate; clearing clips drops the
        // adapter's reference to the history list.
        if (adapter != null) {
            adapter.clips = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the same key that the settings screen writes for its first toggle. A missing key
        // or null prefs counts as enabled, so the banner stays hidden by default. Because this
        // runs in onStart, the banner is checked again on each return to this screen.
        SharedPreferences prefs = getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
        boolean isEnabled = prefs == null || prefs.getBoolean("clipboard_manager_enabled", true);
        if (!isEnabled) {
            enableLayout.setVisibility(View.VISIBLE);
        } else {
            enableLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setAdapter(ClipboardEntry clipboardEntry) {

        // TextUtils.isEmpty treats both null and zero-length text as having no content.
        if (TextUtils.isEmpty(clipboardEntry.text)) {
            currentClip = null;
            // Shows placeholder text in gray, and disables the clear button because there is
            // nothing to clear.
            contentText.setText(getString(R.string.text_no_clipboard_content));
            contentText.setTextColor(ContextCompat.getColor(this, R.color.th_text_gray));
            clearButton.setEnabled(false);
        } else {
            // The clip kept as current is the entry's clipContent, while the label shows the
            // entry's text.
            currentClip = clipboardEntry.clipContent;
            contentText.setText(clipboardEntry.text);
            contentText.setTextColor(ContextCompat.getColor(this, R.color.text_title));
            clearButton.setEnabled(true);
            editButton.setEnabled(true);
        }
        // The presenter is told to show content on both branches, before the list is swapped in.
        getPresenter().showContent();
        // The adapter's list is replaced as a whole and redrawn with notifyDataSetChanged, so
        // there are no per-item change events.
        adapter.clips = clipboardEntry.items;
        adapter.notifyDataSetChanged();
        // items must be non-null here. An empty history hides the list and shows the empty view;
        // with items.size() == 3, the list is shown and the empty view hidden.
        if (clipboardEntry.items.size() == 0) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Relies on showMessage having already stored progressDialog.
        ProgressDialogFragment progressDialog = this.progressDialog;
        String successMsg = getString(R.string.dialog_msg_clear_all_history_complete);
        ResultRunnable successRunnable = new ResultRunnable(progressDialog, successMsg, ResultCode.SUCCESS, null, 2);
        // With a positive autoDismissDelay, the result waits until the dialog has been up for at
        // least that long. For a delay of 2000 ms and 500 ms elapsed, the runnable is posted 1500
        // ms later. With 2500 ms elapsed, or an elapsed time that is not positive, it runs at
        // once.
        if(progressDialog.parameter.autoDismissDelay > 0L) {
            long elapsedTime = SystemClock.elapsedRealtime() - progressDialog.startTime;
            if(elapsedTime > 0L && elapsedTime < progressDialog.parameter.autoDismissDelay) {
                (new Handler()).postDelayed(successRunnable, progressDialog.parameter.autoDismissDelay - elapsedTime);
            } else {
                successRunnable.run();
            }
        } else {
            // With no auto-dismiss delay, success is reported immediately.
            successRunnable.run();
        }

    }

    @Override
    public void showMessage(String msg) {
        // The message comes from the application context's strings, and the dialog title is the
        // text passed in.
        Context applicationContext = getApplicationContext();
        ProgressDialogFragment.Parameter progressParam = new ProgressDialogFragment.Parameter();
        progressParam.message = applicationContext.getString(R.string.clearing);
        progressParam.title = msg;
        ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        Bundle bundle = new Bundle();
        // The parameters go into the fragment's arguments under "parameter", a Bundle that Android
        // keeps when it re-creates the fragment.
        bundle.putParcelable("parameter", progressParam);
        dialogFragment.setArguments(bundle);
        dialogFragment.listener = null;
        // Stored so that showLoading can later time and resolve this same dialog.
        progressDialog = dialogFragment;
        dialogFragment.showWithTag(this, "dialog_clear_all_clip_record");

    }

    @Override
    public void finish() {
        // Each call to finish first asks the ad manager to show the interstitial for placement
        // "I_ClipBoard".
        com.adtiny.core.AdManager.getInstance().showInterstitialAd(this, "I_ClipBoard", null);
        super.finish();
    }


    /**
     * Confirmation dialog shown before deleting all history; the message string is parsed as HTML,
     * so markup inside it renders.
     */
    public static class ClearHistoryDialog extends CommonDialogFragment<ClipboardManagerActivity> {
        public static final int UNSET = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_delete);
            builder.message = Html.fromHtml(this.getString(R.string.dialog_msg_delete_all_history));
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.delete, new DialogClickHandler(this, 5));
            return builder.create();
        }

    }


    /**
     * Dialog for editing the current clip text. The caller must supply arguments containing
     * "current_clip_content", because getArguments() is used directly.
     */
    public static class EditClipContentDialog extends CommonDialogFragment<ClipboardManagerActivity> {
        public static final int UNSET = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Bundle args = this.getArguments();

            String content = args.getString("current_clip_content");
            final DialogBuilder builder = new DialogBuilder(this.getContext());
            final View view = View.inflate(this.getContext(), R.layout.dialog_edit_current_clip_content, (ViewGroup) null);
            final EditText contentEdit = view.findViewById(R.id.et_clip_content);
            contentEdit.setText(content);
            builder.customView = view;
            builder.setTitle(R.string.edit);
            builder.setNegativeButton(R.string.cancel, new DialogClickListener(this, 2));
            // The apply listener receives the EditText itself, so it can read whatever the user
            // has typed when the button is clicked.
            builder.setPositiveButton(R.string.apply, new DialogNumberPickerClickListener(1, this, contentEdit));
            return builder.create();
        }

    }
}
