/*
 * Maps an array of stack frames to a filtered array of frames.
 */
package app.trace;

public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] elements);
}
