/*
 * Detail screen for one saved clip. It reads the ClipContent extra, shows the formatted time and
 * the text, and wires the copy and delete buttons to click listeners that take this activity.
 * Tasks stored in copyTask and deleteTask are detached and cancelled on destroy, and
 * dialogListener closes the screen once a delete-task result arrives.
 */
package com.alsato.boost.clipboardmanager.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.base.ui.BaseActivity;
import app.clipboard.task.DeleteClipContentTask;
import app.clipboard.task.UseClipContentTask;
import app.timeformat.DateTimeUtils;

import clipboard.listener.ClipContentSecondaryClickListener;
import clipboard.listener.ClipContentTaskClickListener;
import clipboard.listener.FinishActivityClickListener;
import clipboard.listener.OpenSettingsMenuListener;

import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public class ClipboardManagerContentActivity extends BaseActivity {

    public ClipContent clipContent;
    public DeleteClipContentTask copyTask;
    public UseClipContentTask deleteTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same FLAG_SECURE protection as the list screen, since this page shows the full
        // clip text.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_clipboard_manager_content);

        Intent intent = getIntent();
        if (intent != null) {
            // The key must match the one ClipboardManagerActivity puts. When the extra is missing,
            // the return stops the rest of setup from running.
            clipContent = intent.getParcelableExtra("clip_board_content");
            if (clipContent == null) {
                finish();
                return;
            }
        }

        List<TitleBar.TitleButtonInfo> buttonInfoList = new ArrayList<>();
        TitleBar.TitleButtonInfo history = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TextInfo(R.string.settings),
                new OpenSettingsMenuListener(this));
        buttonInfoList.add(history);
        TitleBar clipboardTitleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleBarConfigure = clipboardTitleBar.getConfigure();
        titleBarConfigure.setTitleRes(R.string.title_clipboard_manager);

        titleBarConfigure.setLeftButton(new FinishActivityClickListener(ClipboardManagerContentActivity.this));
        titleBarConfigure.setTitleButtonItems(buttonInfoList);
        // Only the settings button is added, so one slot is enough.
        titleBarConfigure.setMaxButtonCount(1);
        titleBarConfigure.setShowBackButton(true);
        titleBarConfigure.refresh();

        TextView timeTextView = findViewById(R.id.tv_time);
        TextView contentTextView = findViewById(R.id.tv_content);
        Button copyButton = findViewById(R.id.btn_copy);
        Button deleteButton = findViewById(R.id.btn_delete);

        // The stored timestamp is formatted for display by DateTimeUtils using this context.
        timeTextView.setText(DateTimeUtils.formatDateTime(this, clipContent.timestamp));
        contentTextView.setText(clipContent.text);

        copyButton.setOnClickListener(new ClipContentTaskClickListener(this));
        deleteButton.setOnClickListener(new ClipContentSecondaryClickListener(this));
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before cancelling, so a task that finishes late cannot call back
        // into this destroyed activity. The field is then nulled to drop the reference.
        if (copyTask != null) {
            copyTask.listener = null;
            copyTask.cancel(true);
            copyTask = null;
        }

        if (deleteTask != null) {
            deleteTask.listener = null;
            deleteTask.cancel(true);
            deleteTask = null;
        }
        super.onDestroy();
    }

    /**
     * A no-op callback for tasks whose start and result need no handling on this screen.
     */
    public final EmptyListener emptyListener = new EmptyListener();

    public final DeleteClipContentTask.DeleteClipListener dialogListener = new DeleteClipContentTask.DeleteClipListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onResult(boolean success) {
            // Closes the detail screen whether or not the delete succeeded.
            ClipboardManagerContentActivity.this.finish();
        }
    };

}
