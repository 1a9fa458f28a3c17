/*
 * Counters for a bounded load, with a fixed limit, a current count starting at zero, hit and miss
 * totals kept in AtomicLongs, and a list of collected scan items.
 */
package app.resource;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import scan.model.ScanItem;

public final class LoadStats {
   public final int limit;
   public int current;
   public final AtomicLong hits;
   public final AtomicLong misses;
   public final ArrayList<ScanItem> entries;

   public LoadStats(int limit) {
      this.limit = limit;
      this.current = 0;
      this.hits = new AtomicLong(0);
      this.misses = new AtomicLong(0);
      this.entries = new ArrayList<>();
   }
}
