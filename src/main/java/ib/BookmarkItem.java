package ib;

import androidx.annotation.NonNull;

import com.alsato.boost.common.glide.FavIconLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * One secure-browser bookmark, a row of the web_url table. It is also the Glide model of the
 * bookmark's stored favicon, which is looked up by the row id.
 */
public final class BookmarkItem implements FavIconLoader.FavIconInfo {
    public long id;
    public String url;
    public String title;
    public String favIconUrl;
    public String screenshotName;
    public long createTime;
    public int visitCount;
    public long lastVisitTime;

    @Override
    public long getIconId() {
        return id;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("bookmark_fav_icon://" + id).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Bookmarks are the same when they are the same row.
     */
    @Override
    public boolean equals(Object o) {
        // Only id counts, so an edited title or URL still equals its stored row. hashCode uses id
        // as well to match.
        return o instanceof BookmarkItem && ((BookmarkItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
