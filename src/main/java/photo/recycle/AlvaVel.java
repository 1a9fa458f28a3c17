package photo.recycle;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.util2.FormatUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AlvaVel implements Comparable {
    public final File file;
    public Bitmap thumbnail;
    /**
     * The decoded copy the scan compares and measures; recycled when the scan ends, so only
     * thumbnail is kept for display.
     */
    public Bitmap bitmap;
    public int width;
    public int height;
    public long size;
    public int distance;
    public byte[] data;

    /**
     * -1 means clarity not yet measured. PhotoGroup.getBestPhoto returns null while any photo is still
     * at -1.
     */
    public int clarity = -1;
    public long takenTime = 0;
    public int matchCount = 0;
    public int rejectCount = 0;

    public AlvaVel(File file) {
        this.file = file;
    }

    @Override
    public int compareTo(@NonNull Object obj) {
        AlvaVel another = (AlvaVel) obj;
        // The sign of the long delta is returned, not the delta cast to int, so large time gaps
        // cannot overflow and flip the order.
        long delta = takenTime - another.takenTime;
        return delta > 0 ? 1 : delta == 0 ? 0 : -1;
    }

    public String getDebugInfo() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
        // A time of 0 or less prints "null" instead of a date.
        return "Dist: " + distance +
                "\nClarify: " + clarity +
                "\nSize: " + FormatUtils.formatSize(1, size) +
                "\nDateTime: " + (takenTime > 0 ? sdf.format(new Date(takenTime)) : "null");
    }
}
