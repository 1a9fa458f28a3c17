/*
 * A plain holder for a resource's title, description and size.
 */
package app.resource;

public final class ResourceInfo {
   public String title;
   public String description;
   public long size;
}
