/*
 * Holds a labelled list of ScanEntry objects in final fields; the constructor stores the given
 * list reference directly instead of copying it.
 */
package app.config2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanItem {
    public static final int NO_FLAGS = 0;

    public final List<ScanEntry> entries;
    public final String label;

    public ScanItem(String label, List<ScanEntry> entries) {
        this.label = label;
        this.entries = entries;
    }

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }
}
