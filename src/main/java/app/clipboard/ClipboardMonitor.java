package app.clipboard;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import app.clipboard.db.ClipContentManager;
import app.core2.ThLogger;
import clipboard.data.ClipContentChangedEvent;

/**
 * Listens to the system clipboard while monitoring is on and keeps every new text clip in the
 * clip_content history table. The on/off switch is "clipboard_manager_enabled" in the
 * "clipboard_manager" preferences (on when never set).
 */
public final class ClipboardMonitor {
    public static final ThLogger LOG = ThLogger.forClass(ClipboardMonitor.class);

    @SuppressLint({"StaticFieldLeak"})
    public static volatile ClipboardMonitor instance;

    public final Context context;
    public final ClipboardManager clipboardManager;
    /**
     * Guarded by the start/stop lock. Registering twice would run saveClip twice per change.
     */
    private boolean monitoring;

    /**
     * Stores the clip that has just become the primary one.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // Reads the clip afresh, since the callback carries no data.
            saveClip(getPrimaryClipText());
        }
    };

    public ClipboardMonitor(Context context) {
        // The application context is kept so the singleton does not hold an activity.
        this.context = context.getApplicationContext();
        // Null if the service is missing. Every method checks for it.
        this.clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Double-checked lazy creation; later contexts are ignored.
     */
    public static ClipboardMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ClipboardMonitor.class) {
                if (instance == null) {
                    instance = new ClipboardMonitor(context);
                }
            }
        }
        return instance;
    }

    public boolean isMonitorEnabled() {
        SharedPreferences prefs = context.getSharedPreferences("clipboard_manager", Context.MODE_PRIVATE);
        // Null preferences or an unset key count as enabled.
        return prefs == null || prefs.getBoolean("clipboard_manager_enabled", true);
    }

    /**
     * Registers the clipboard listener once; repeated calls do nothing.
     */
    public synchronized void startMonitoring() {
        if (monitoring || clipboardManager == null) {
            return;
        }
        LOG.d("==> startMonitoring");
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        // Set only after the listener is registered.
        monitoring = true;
    }

    public synchronized void stopMonitoring() {
        if (!monitoring || clipboardManager == null) {
            return;
        }
        LOG.d("==> stopMonitoring");
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        monitoring = false;
    }

    /**
     * Text of the current primary clip, or null when the clipboard is empty or holds no text.
     */
    public String getPrimaryClipText() {
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        // Only the first item of a multi-item clip is read.
        if (clip == null || clip.getItemCount() <= 0) {
            return null;
        }
        // coerceToText turns URI or intent items into text as well.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * Empties the system clipboard; the history table is left as it is.
     */
    public void clearClipboard() {
        if (clipboardManager == null) {
            return;
        }
        // While monitoring, this change fires the listener. saveClip ignores the empty text, so no
        // row is added.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
    }

    /**
     * Adds the text as the newest history row. An empty text is ignored, a text equal to the newest
     * row is not stored twice, and an older row with the same text is replaced by the new one, so
     * every text is listed once, at the time it was last copied.
     */
    private void saveClip(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SQLiteDatabase db = new ClipContentManager(context).database.getWritableDatabase();
        // The newest row by timestamp, with _id breaking ties, limited to one row.
        Cursor cursor = db.query("clip_content", new String[]{"text"}, null, null, null, null, "timestamp DESC, _id DESC", "1");
        try {
            if (cursor.moveToFirst() && text.equals(cursor.getString(0))) {
                LOG.d("Same as the newest clip, not saved again");
                return;
            }
        } finally {
            cursor.close();
        }
        // Older rows with the same text are removed first, so the text ends up listed once as the
        // newest.
        db.delete("clip_content", "text=?", new String[]{text});
        ContentValues values = new ContentValues();
        values.put("timestamp", System.currentTimeMillis());
        values.put("text", text);
        values.put("isviewed", 0);
        // insert returns -1 on failure. The event is posted only when a row was added.
        if (db.insert("clip_content", null, values) < 0) {
            LOG.e("Fail to save clip content", null);
            return;
        }
        // Tells open history views to reload.
        EventBus.getDefault().post(new ClipContentChangedEvent());
    }
}
