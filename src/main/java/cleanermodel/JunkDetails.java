package cleanermodel;

import java.util.List;

/**
 * Result of a WhatsApp media scan: one item per category, in display order, and the sum of their
 * sizes.
 */
public class JunkDetails {
    public final List<JunkMessageItem> groups;
    public final long totalSize;

    public JunkDetails(List<JunkMessageItem> groups) {
        this.groups = groups;
        long total = 0;
        for (JunkMessageItem item : groups) {
            // An empty list gives a total of 0.
            total += item.size;
        }
        this.totalSize = total;
    }
}
