/*
 * Pairs a list of files with a total size so that groups sort in ascending order of that size; the
 * keys set starts empty.
 */
package app.elvifen.group;

import com.alsato.boost.elvifen.model.FileInfo;

import java.util.HashSet;
import java.util.List;

public final class SizeGroup implements Comparable {

    public final long totalSize;
    public final List<FileInfo> files;
    public final HashSet keys;

    public SizeGroup(long totalSize, List<FileInfo> files) {
        this.totalSize = totalSize;
        this.files = files;
        this.keys = new HashSet();
    }

    @Override
    public final int compareTo(Object other) {
        // The long difference is reduced to its sign rather than cast to int.
        long result = this.totalSize - ((SizeGroup) other).totalSize;
        if (result == 0)
            return 0;
        else {
            return (result > 0) ? 1 : -1;
        }
    }
}
