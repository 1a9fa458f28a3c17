/*
 * Holds the inputs for a junk collection pass: an application context, the set of scan items
 * supplied by the caller, a results list preallocated for 100 entries, and a progress listener.
 */
package app.junk;

import android.content.Context;

import app.core2.ThLogger;
import scan.model.ScanItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public final class JunkCollector {
    public static final ThLogger LOG = ThLogger.forClass(JunkCollector.class);
    public final Context context;
    public final Collection<ScanItem> items;
    public final ArrayList results;
    public ProgressListener listener;

    public JunkCollector(Context context, Set items) {
        this.context = context;
        this.items = items;
        this.results = new ArrayList(100);
    }

    public interface ProgressListener {

    }
}
