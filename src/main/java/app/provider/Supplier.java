/*
 * Single-method interface that hands out a LogItem on demand.
 */
package app.provider;

import app.logging.LogItem;

public interface Supplier {
   LogItem get();
}
