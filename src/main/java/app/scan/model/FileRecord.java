/*
 * A plain record of a file's path, name, modification time and flags; neither constructor sets
 * state.
 */
package app.scan.model;

public final class FileRecord {
    public int state;
    public int flags;
    public String path;
    public long lastModified;
    public String name;

    public FileRecord() {
    }

    public FileRecord(long modified, String path, String name, int flags) {
        this.flags = flags;
        this.path = path;
        this.lastModified = modified;
        this.name = name;
    }
}
