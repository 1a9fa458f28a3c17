/*
 * Reports whether something is ready and its progress as an int.
 */
package app.task2;

public interface Progressable {
    boolean isReady();

    int getProgress();
}
