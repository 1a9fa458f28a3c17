/*
 * Holds one scan setup: a source, a list of scan items, a filter wrapped in SourceHolder and a
 * label, all in final fields, with the list stored as passed. Builder carries the same four
 * fields, defaulting to null source and filter and an empty item list.
 */
package app.config2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanConfig {
    public static final int NO_FLAGS = 0;

    public final SourceHolder filter;
    public final List<ScanItem> items;
    public final ScanSource source;
    public final String label;

    public ScanConfig(ScanSource source, List<ScanItem> items, SourceHolder filter, String label) {
        this.source = source;
        this.items = items;
        this.filter = filter;
        this.label = label;
    }

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }

    public static final class Builder {
        public SourceHolder filter = null;
        public final ArrayList<ScanItem> items = new ArrayList<>();
        public String label = "";
        public ScanSource source = null;
    }
}
