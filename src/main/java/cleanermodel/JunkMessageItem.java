package cleanermodel;

import com.alsato.boost.whatsappcleaner.model.FileInfo;

import java.util.List;

/**
 * One row of the WhatsApp cleaner summary: the files of one message category and their total size.
 * type is 1 video, 2 image, 3 voice note, 4 audio, 5 document, 6 junk files.
 */
public class JunkMessageItem {
    public final int type;
    public final List<FileInfo> files;
    public final long size;

    public JunkMessageItem(int type, List<FileInfo> files) {
        this.type = type;
        this.files = files;
        long total = 0;
        for (FileInfo fileInfo : files) {
            // No files gives 0; a long keeps large totals from overflowing.
            total += fileInfo.size;
        }
        this.size = total;
    }
}
