/*
 * An immutable pair of a string key and its long timestamp.
 */
package app.resource;

public final class TimedKey {
   public final String key;
   public final long timestamp;

   public TimedKey(String key, long timestamp) {
      this.key = key;
      this.timestamp = timestamp;
   }
}
