/*
 * Builds a ClipboardEntry from the stored clip history and the live clipboard: the current text
 * with its ClipContent, plus a history list. Rows of clip_content are read newest first. The
 * newest row is the current entry only when it matches the primary clip text; otherwise the live
 * clipboard text becomes current and that row leads the history. The input object is ignored.
 */
package app.clipboard3;

import android.database.Cursor;
import android.text.TextUtils;

import app.clipboard.ClipboardMonitor;
import clipboard.data.ClipboardEntry;
import app.clipboard.db.ClipContentCursor;
import app.clipboard.db.ClipContentManager;

import com.alsato.boost.clipboardmanager.model.ClipContent;
import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;

import java.util.ArrayList;

import app.util.function.RxFunction;

import app.db.DatabaseHelper;

public final class ClipboardQueryFunction implements RxFunction {
    public final ClipboardManagerPresenter presenter;

    public ClipboardQueryFunction(ClipboardManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        ClipboardMonitor monitor = presenter.database;
        ClipboardEntry entry = new ClipboardEntry();

        // A new manager and query are made on each call; the cursor is closed by the
        // try-with-resources below.
        ClipContentManager manager = new ClipContentManager(monitor.context);
        Cursor cursor = ((DatabaseHelper) manager.database).getReadableDatabase().query(
                "clip_content",
                null,
                null,
                null,
                null,
                null,
                "timestamp DESC");

        try (ClipContentCursor clipContentCursor = new ClipContentCursor(cursor)) {
            int columnTimestamp = clipContentCursor.timestampIndex;
            int columnText = clipContentCursor.textIndex;

            // An empty table skips everything and returns an entry this method hasn't filled.
            if (clipContentCursor.moveToFirst()) {
                // 获取clip数据
                long id = clipContentCursor.getId(); // id
                long timestamp = cursor.getLong(columnTimestamp); // 拷贝时间
                String text = cursor.getString(columnText); // 内容
                ClipContent clipContent = new ClipContent(
                        id,
                        text,
                        timestamp
                );

                // 最新一条是否就是当前剪贴板内容
                boolean flag = false;
                // Empty stored text never counts as a match, so such a row goes into history.
                if (!TextUtils.isEmpty(text)) {
                    String clipText = monitor.getPrimaryClipText();
                    if (!TextUtils.isEmpty(clipText)) {
                        flag = clipText.equals(text);
                    }
                }

                // items is the entry's own list, so adding here fills the returned entry; after
                // the optional first row, the remaining rows follow in descending timestamp order,
                // newest to oldest.
                ArrayList<ClipContent> items = entry.items;
                if (flag) {
                    // 最新一条即当前剪贴板内容
                    entry.text = text;
                    entry.clipContent = clipContent;
                } else {
                    // 否则以当前剪贴板内容为准，最新一条归入历史记录
                    String str2 = monitor.getPrimaryClipText();
                    entry.text = str2;
                    // Built from the current time and the live clipboard text, which is read again
                    // here.
                    entry.clipContent = new ClipContent(
                            System.currentTimeMillis(),
                            str2
                    );

                    items.add(clipContent);
                }

                // 其余记录加入历史记录
                while (clipContentCursor.moveToNext()) {
                    long childId = clipContentCursor.getId(); // id
                    long childTimestamp = clipContentCursor.cursor.getLong(columnTimestamp); // 拷贝时间
                    String childText = clipContentCursor.cursor.getString(columnText); // 内容
                    items.add(new ClipContent(
                            childId,
                            childText,
                            childTimestamp
                    ));
                }
            }

            return entry;
        }
    }
}
