/*
 * Groups a set of scan items into hash sets by each item's type, keyed in a SparseArray.
 */
package app.resource;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

import scan.model.ScanItem;

public final class EntryIndex {
   public final SparseArray<Set<ScanItem>> itemsByType;

   public EntryIndex(Set<ScanItem> entries) {
      this.itemsByType = new SparseArray<>();

      if (!entries.isEmpty()) {
         for (ScanItem entry : entries) {
            int type = entry.type;
            Set<ScanItem> ids = itemsByType.get(type);
            // A type seen for the first time gets a new set, and a duplicate item is held only
            // once by its HashSet.
            if (ids == null) {
               ids = new HashSet<>();
               itemsByType.append(type, ids);
            }

            if (!ids.contains(entry))
               entry.totalSize.get();

            ids.add(entry);
         }
      }
   }
}
