package com.alsato.boost.whatsappcleaner.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseResultActivity;
import app.cleaner.view.FileInfoListView;
import app.cleaner.view.MediaCleanView;
import app.core2.ThLogger;
import app.listener.MultiClickListener;
import cleanerutils.MessageTypeMapper;
import cleanermodel.JunkMessageItem;
import mvp.PresenterBinding;
import app.recyclebin.adapter.JunkFileAdapter;
import app.recyclebin.adapter.JunkFileExpandableAdapter;
import app.ui.listener2.DialogActionClickListener;
import animator.BoundedItemAnimator;
import app.util2.DeviceUtils;
import app.util2.EventTracker;
import app.util2.FormatUtils;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.model.JunkGroup;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenJunkMessagePresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@PresenterBinding(WhatsGarriRenJunkMessagePresenter.class)
public class WhatsGarriRenJunkMessageActivity extends BaseResultActivity<FileInfoListView> implements MediaCleanView {

    public static final ThLogger LOG = ThLogger.forClass(WhatsGarriRenJunkMessageActivity.class);

    public ProgressBar progressBar;
    public View emptyView;
    public ThinkRecyclerView recyclerView;
    public Button cleanButton;

    /**
     * Category being shown. Its type picks the title, the empty text and the layout, and its files
     * are what the presenter is asked to show.
     */
    public JunkMessageItem messageItem;
    /**
     * True for types 1 and 2, which the empty texts mark as video and image. Only then is
     * fileAdapter built; otherwise only expandableAdapter is.
     */
    public boolean isGridMode = false;

    /**
     * Latest selected byte total reported by either adapter; 0 until one reports.
     */
    public long selectedSize;

    public JunkFileExpandableAdapter expandableAdapter;
    public JunkFileAdapter fileAdapter;

    /**
     * Callback of the grid adapter. Selection changes update the clean button, a tap opens the
     * image viewer at that file, and a long press opens the file in another app.
     */
    public final JunkFileAdapter.JunkCallback junkCallback = new JunkFileAdapter.JunkCallback() {
        @Override
        public void onSelectedFileChanged(long size) {
            LOG.debug("Selected " + size);
            selectedSize = size;

            // A positive total enables the button and puts the formatted size into its label. A
            // total of 0 restores the plain "clean" label and disables the button.
            if (size > 0) {
                cleanButton.setEnabled(true);
                cleanButton.setText(getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(1, size)));
            } else {
                cleanButton.setText(R.string.clean);
                cleanButton.setEnabled(false);
            }
        }

        @Override
        public void onClickItem(int mediaType, JunkGroup group, FileInfo info, int groupIndex, int childIndex) {
            // The grid's group goes to the viewer through EventTracker; request code 0 refreshes
            // the grid and the selected size when the viewer returns.
            EventTracker.getInstance().put(group, "whatsapp_image_view://photo_group");
            Intent intent = new Intent(WhatsGarriRenJunkMessageActivity.this, WhatsGarriRenImageViewActivity.class);
            // childIndex becomes the viewer's starting position, so it must be a valid index into
            // group.items.
            intent.putExtra("init_position", childIndex);
            startActivityForResult(intent, 0);
        }

        @Override
        public void onLongClickItem(int mediaType, FileInfo info) {
            openFile(info);
        }
    };

    /**
     * Listener of the expandable list (voice notes, audio, documents): a tap opens the file, and
     * selection changes update the clean button.
     */
    public interface JunkItemListener extends JunkFileExpandableAdapter.OnSelectedSizeChangedListener {
        void onSelectedSizeChanged(long size);

        void onClickItem(int mode, FileInfo fileInfo);

        void onLongClickItem(int mode, FileInfo fileInfo);
    }

    /**
     * Callback of the expandable list. Unlike the grid, both a tap and a long press open the file;
     * the size handling matches the grid's callback.
     */
    public final JunkItemListener expandableCallback = new JunkItemListener() {
        @Override
        public void onClickItem(int mode, FileInfo fileInfo) {
            openFile(fileInfo);
        }

        @Override
        public void onLongClickItem(int mode, FileInfo fileInfo) {
            openFile(fileInfo);
        }

        @Override
        public void onSelectedSizeChanged(long size) {
            LOG.debug("Selected " + size);
            selectedSize = size;

            if (size > 0) {
                cleanButton.setEnabled(true);
                cleanButton.setText(getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(1, size)));
            } else {
                cleanButton.setText(R.string.clean);
                cleanButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_whatsapp_cleaner_junk_message);

        // Starts from zero selected bytes; the button stays disabled until an adapter reports a
        // positive total.
        this.selectedSize = 0;

        this.messageItem = (JunkMessageItem) EventTracker.getInstance().get("waj://junk_item");
        // Without a handed-over item there is nothing to list, so the activity closes before
        // touching any view.
        if (this.messageItem == null) {
            finish();
            return;
        }

        TitleBar titleBar = this.findViewById(R.id.title_bar);

        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(MessageTypeMapper.getTitleRes(messageItem.type));
        configure.setLeftButton(new MultiClickListener(this, 6));

        configure.refresh();

        this.progressBar = this.findViewById(R.id.v_progressBar);
        this.emptyView = this.findViewById(R.id.v_empty_view);

        TextView emptyTextView = this.findViewById(R.id.tv_empty_msg);
        // Type codes as the empty texts use them: 2 image, 1 video, 3 voice, 4 audio, 5 documents.
        // Any other type gets the general no-junk text.
        emptyTextView.setText(messageItem.type == 2 ? getString(R.string.desc_no_image_messages_found) :
                messageItem.type == 1 ? getString(R.string.desc_no_video_messages_found) :
                        messageItem.type == 3 ? getString(R.string.desc_no_voice_messages_found) :
                                messageItem.type == 4 ? getString(R.string.desc_no_audio_messages_found) :
                                        messageItem.type == 5 ? getString(R.string.desc_no_documents_found) :
                                                getString(R.string.desc_no_whatsapp_junk_files_found)
        );

        this.recyclerView = this.findViewById(R.id.rv_junk);

        this.cleanButton = this.findViewById(R.id.btn_clean);
        // The button starts disabled with the plain label until a selection is reported.
        this.cleanButton.setText(R.string.clean);
        this.cleanButton.setEnabled(false);
        this.cleanButton.setOnClickListener(new com.facebook.login.d_2(this, 29));

        List<FileInfo> files = this.messageItem.files;
        // The mode must be set before any result arrives, because showGroups and showMediaFiles
        // both branch on it.
        this.isGridMode = messageItem.type == 2 || messageItem.type == 1;

        // Adapters are created only in showGroups and showMediaFiles, so the list stays empty
        // until a result reaches one of them.
        this.getPresenter().showFileList(files);
    }

    @Override
    public void onResultReady() {
    }

    /**
     * Opens the file in an app that can view it; a toast tells when none can.
     */
    public final void openFile(FileInfo fileInfo) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fileInfo.file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URI comes from DeviceUtils.getFileUri, and the read grant lets the receiving app
            // open it.
            intent.setDataAndType(DeviceUtils.getFileUri(this, fileInfo.file, true), mimeType == null ? "*/*" : mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception e) {
            LOG.logError("Fail to open file, " + fileInfo.path, e);
            Toast.makeText(this, R.string.toast_failed_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the image viewer started from the grid, where selections may have
        // changed. The grid is redrawn and its selected total recomputed. Only grid mode starts
        // the viewer, so fileAdapter is set here.
        if (requestCode == 0) {
            this.fileAdapter.notifyDataSetChanged();
            this.fileAdapter.updateTotalSize();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showGroups(List<JunkGroup> groups) {
        this.progressBar.setVisibility(View.GONE);

        // Grid mode uses three columns, with full-row items for view type 2.
        if (isGridMode) {
            this.fileAdapter = new JunkFileAdapter(this, groups, this.messageItem.type);
            this.fileAdapter.callback = this.junkCallback;

            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items of view type 2 take the whole row
                    boolean fullRow;
                    // A lookup that throws is treated as a single cell, so the grid layout still
                    // proceeds.
                    try {
                        fullRow = WhatsGarriRenJunkMessageActivity.this.fileAdapter.getItemViewType(position) == 2;
                    } catch (Exception e) {
                        fullRow = false;
                    }
                    // For example, with 3 spans a type-2 item returns 3 and fills the row, while
                    // any other item returns 1 and takes a third of it.
                    return fullRow ? layoutManager.getSpanCount() : 1;
                }
            });
            this.recyclerView.setLayoutManager(layoutManager);

            this.recyclerView.setAdapter(this.fileAdapter);
            this.recyclerView.bindEmptyView(this.emptyView, this.fileAdapter);

            this.recyclerView.setItemAnimator(new BoundedItemAnimator());

            // Groups are expanded before the refresh, so the first draw already shows their files.
            this.fileAdapter.expandAllGroups();
            this.fileAdapter.notifyDataSetChanged();
        } else {
            // List mode, for types other than 1 and 2.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            this.expandableAdapter = new JunkFileExpandableAdapter(groups, this.messageItem.type);
            this.expandableAdapter.listener = this.expandableCallback;
            this.recyclerView.setAdapter(this.expandableAdapter);
            this.recyclerView.bindEmptyView(this.emptyView, this.expandableAdapter);
            this.recyclerView.setItemAnimator(new BoundedItemAnimator());
            this.expandableAdapter.expandAllGroups();
            this.expandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only shows the progress bar; the message text is just logged. showGroups hides the bar
     * again.
     */
    @Override
    public void showMessage(String message) {
        LOG.debug("==> showGroupMessagesStart " + message);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the adapter for the current mode from a new list, keeping the layout manager set in
     * showGroups, then asks the adapter to recompute its selected total. The grid's span lookup
     * reads this.fileAdapter, so it follows the new adapter.
     */
    @Override
    public void showMediaFiles(ArrayList mediaFiles) {
        LOG.debug("==> showCleanComplete");
        if (isGridMode) {
            this.fileAdapter = new JunkFileAdapter(this, mediaFiles, this.messageItem.type);
            this.fileAdapter.callback = this.junkCallback;

            this.recyclerView.setAdapter(this.fileAdapter);
            this.recyclerView.bindEmptyView(this.emptyView, this.fileAdapter);

            this.fileAdapter.expandAllGroups();
            this.fileAdapter.notifyDataSetChanged();
            this.fileAdapter.updateTotalSize();
        } else {
            expandableAdapter = new JunkFileExpandableAdapter(mediaFiles, messageItem.type);
            expandableAdapter.listener = expandableCallback;
            this.recyclerView.setAdapter(expandableAdapter);
            this.recyclerView.bindEmptyView(this.emptyView, this.expandableAdapter);
            this.expandableAdapter.expandAllGroups();
            this.expandableAdapter.notifyDataSetChanged();
            this.expandableAdapter.recalculateSelectedSize();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Nullable
    @Override
    public String getAdScene() {
        return null;
    }


    /**
     * Confirmation before cleaning. The caller supplies the selected file count as "count" and the
     * byte total as "size" in the arguments. The positive button hands off to a
     * DialogActionClickListener built with this fragment; Cancel has no listener.
     */
    public static class ConfirmCleanDialogFragment extends CommonDialogFragment<WhatsGarriRenJunkMessageActivity> {

        public static final int DEFAULT_VALUE = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle argument = this.getArguments();
            int selectedCount = argument.getInt("count");
            long selectedSize = argument.getLong("size");

            // Count, formatted size and the recycle-bin reminder go into a custom view placed in
            // the dialog body.
            View view = View.inflate(this.getContext(), R.layout.dialog_confirm_clean_similar_photos, null);
            TextView selectedCountView = view.findViewById(R.id.tv_selected_count_desc);
            TextView totalSizeView = view.findViewById(R.id.tv_total_size_desc);
            TextView remindView = view.findViewById(R.id.tv_remind);

            selectedCountView.setText(this.getString(R.string.desc_selected_files_count, selectedCount));
            totalSizeView.setText(this.getString(R.string.desc_total_size_of_photos, FormatUtils.formatSize(1, selectedSize)));
            remindView.setText(R.string.desc_cleaned_files_in_recycle_bin_duration);

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(this.getContext());
            builder.setTitle(R.string.dialog_title_confirm_to_clean);
            builder.customView = view;
            builder.setPositiveButton(R.string.clean, new DialogActionClickListener(this, 5));
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            return builder.create();
        }
    }
}
