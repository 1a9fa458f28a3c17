/*
 * A mutable record describing one resource by its id, type, path, name, package and group.
 */
package app.resource;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class ResourceEntry {
   public int    resourceId;
   public int    resourceType;
   public String path;
   public String name;
   public String packageName;
   public int groupId;

   @NonNull
   @Override
   public final String toString() {
      // Locale.US keeps the numbers in ASCII digits whatever the device locale is, and groupId is
      // not printed.
      return String.format(
         Locale.US,
         "type: %d, id: %d, path: %s, name: %s, pkg: %s",
         resourceType,
         resourceId,
         path,
         name,
         packageName
      );
   }
}
