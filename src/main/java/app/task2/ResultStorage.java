/*
 * Storage for execution results keyed by an id string: save stores one, delete removes one, and
 * getStorage returns a Progressable.
 */
package app.task2;

public interface ResultStorage {
    Progressable getStorage();

    void save(String idString, String executionResult);

    void delete(String idString);
}
