/*
 * A selectable group of scan items that hides its items from the superclass while any of them is
 * expanded.
 */
package app.resource;

import java.util.ArrayList;

import ui.expandable.SelectableGroup;
import scan.model.ScanItem;

public final class EntryGroup extends SelectableGroup<ScanItem> {
   public long lastUpdate;
   public final int flags;
   public final boolean hasPending;
   public final ArrayList<ScanItem> items;

   /**
    * If any item is expanded, the superclass gets a new empty list and hasPending is true,
    * otherwise it gets the list it was given.
    */
   public EntryGroup(String title, int flags, ArrayList<ScanItem> items) {
      super(title, hasExpandedItem(items)
            ? new ArrayList<ScanItem>()
            : items
      );

      lastUpdate = 0;
      this.flags = flags;
      this.hasPending = hasExpandedItem(items);
      // A copy of the items is kept only when none of them is expanded.
      this.items = hasPending ? null : new ArrayList<>(items);
   }

   /**
    * Returns true at the first item whose expanded flag is set, and a null or empty list gives
    * false.
    */
   private static boolean hasExpandedItem(ArrayList<ScanItem> items) {
      if (items != null) {
         for (ScanItem item : items) {
            if (item.expanded)
               return true;
         }
      }

      return false;
   }
}
