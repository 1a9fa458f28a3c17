/*
 * Formatter specialisation implemented by the log package's type-specific formatters.
 */
package log;

import formatting.Formatter;

public interface ObjectFormatter<T> extends Formatter<T> {
}
