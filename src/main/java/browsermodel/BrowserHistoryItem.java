package browsermodel;

import android.database.CharArrayBuffer;

import androidx.annotation.NonNull;

import com.alsato.boost.common.glide.FilePathLoader;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * One row of the browser_history table, copied into reusable buffers so a list row can be bound
 * without allocating strings. It is also the Glide model of the row's cached favicon, whose file
 * is keyed by the host held in favIconBuffer.
 */
public final class BrowserHistoryItem implements FilePathLoader.FilePathInfo {
    public final CharArrayBuffer urlBuffer = new CharArrayBuffer(128);
    public final CharArrayBuffer favIconBuffer = new CharArrayBuffer(64);
    public final CharArrayBuffer titleBuffer = new CharArrayBuffer(64);

    @Override
    public String getPath() {
        // Only the copied part counts; data can be longer and hold leftovers from an earlier row.
        return new String(favIconBuffer.data, 0, favIconBuffer.sizeCopied);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The prefix keeps this cache key apart from other models built from the same host string.
        messageDigest.update(("history_fav_icon://" + getPath()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash go by the favicon host only, so rows of one host share a Glide model.
        return o instanceof BrowserHistoryItem && ((BrowserHistoryItem) o).getPath().equals(getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }
}
