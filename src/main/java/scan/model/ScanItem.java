/*
 * Base for scan entries: a type code fixed by each subclass, display strings, UI state flags and a
 * running size total.
 */
package scan.model;

import java.util.concurrent.atomic.AtomicLong;

public class ScanItem {
    public final int type;
    public boolean checked;
    public boolean expanded = false;
    public boolean selected = false;
    public String title;
    public String subtitle;
    /**
     * AtomicLong lets sizes be added concurrently without extra locking; it starts at zero.
     */
    public final AtomicLong totalSize;

    public ScanItem(int type) {
        this.type = type;
        this.totalSize = new AtomicLong(0);
    }

}
