package recyclebin;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * One screenshot in the screenshot recycle bin. id is the uuid it is stored under in the bin's
 * folder (and its row's key); sourcePath is where it was deleted from.
 */
public final class RecycledScreenshot implements Serializable {
    public final String id;
    public final String sourcePath;
    public final long deletedTime;

    /**
     * There are no checks here: a null id or sourcePath is kept as given.
     */
    public RecycledScreenshot(String id, String sourcePath, long deletedTime) {
        this.id = id;
        this.sourcePath = sourcePath;
        this.deletedTime = deletedTime;
    }

    /**
     * Every field is printed, so the output includes the original file path.
     */
    @NonNull
    @Override
    public String toString() {
        return "RecycledScreenshot{id='" + id + "', sourcePath='" + sourcePath + "', deletedTime=" + deletedTime + "}";
    }
}
