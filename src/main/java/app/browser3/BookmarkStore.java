/*
 * Stores browser bookmarks as rows of the web_url table through one process-wide instance, and
 * keeps a favicon color entry for each bookmark in a preferences cache. Inserts skip URLs that
 * already exist, deletes also reset the cached color, and visit updates touch only one column.
 */
package app.browser3;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.antivirus.db.WebUrlDao;
import ib.BookmarkItem;
import app.core2.PrefsStore;
import app.core2.ThLogger;
import app.db.DatabaseHelper;

public final class BookmarkStore
{
    
    @NonNull
    public final Context context;
    @NonNull
    public final WebUrlDao dbHelper;
    @NonNull
    public final PrefsStore cache;
    
    static
    {
        ThLogger.forTag("");
    }
    
    /**
     * Keeps the application context, so the long-lived instance does not hold on to an activity.
     */
    public BookmarkStore(@NonNull Context context)
    {
        this.context = context.getApplicationContext();
        this.dbHelper = new WebUrlDao(context, 1);
        this.cache = new PrefsStore("BookmarkFavColorCache");
    }
    
    public static BookmarkStore instance;
    
    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static BookmarkStore getInstance(Context context)
    {
        if (instance == null)
        {
            // Check again if to avoid locking.
            synchronized (BookmarkStore.class)
            {
                if (instance == null)
                {
                    instance = new BookmarkStore(context);
                }
            }
        }
        return instance;
    }
    
    public void insertBookmark(@NonNull BookmarkItem info, @Nullable byte[] favIconPngBytes)
    {
        String url = info.url;
        // Duplicates are detected by URL. If a row already exists the call does nothing, and that
        // includes leaving its stored favicon unchanged.
        if (dbHelper.getWebUrlByUrl(url) != null)
        {
            return;
        }
        
        String title = info.title;
        ContentValues newValues = new ContentValues();
        newValues.put("url", info.url);
        // Null or empty titles are stored unchanged; other titles are trimmed, so "  News "
        // becomes "News".
        newValues.put("title", TextUtils.isEmpty(title) ? title : title.trim());
        // A null favicon array stores SQL NULL in fav_icon.
        newValues.put("fav_icon", favIconPngBytes);
        newValues.put("fav_icon_url", info.favIconUrl);
        newValues.put("screenshot_name", info.screenshotName);
        newValues.put("create_time_utc", info.createTime);
        newValues.put("visit_count", info.visitCount);
        newValues.put("last_visit_time_utc", info.lastVisitTime);
        ((DatabaseHelper) dbHelper.primary).getWritableDatabase().insert("web_url", null, newValues);
    }

    public void deleteBookmark(long bookmarkId)
    {
        ((DatabaseHelper) dbHelper.primary).getWritableDatabase().delete(
                "web_url",
                "_id = ?",
                new String[]{String.valueOf(bookmarkId)});
        // For id 42 the key is BookmarkFavColor_42, and the cache entry for that key is
        // overwritten with 0.
        String key = "BookmarkFavColor_" + bookmarkId;
        cache.putInt(context, 0, key);
    }
    
    public void updateLastVisitTime(long id, long utcTime)
    {
        ContentValues newValues = new ContentValues();
        // Only last_visit_time_utc changes, and an id with no matching row updates nothing.
        newValues.put("last_visit_time_utc", utcTime);
        ((DatabaseHelper) dbHelper.primary).getWritableDatabase().update("web_url", newValues, "_id = ?", new String[]{String.valueOf(id)});
    }
}
