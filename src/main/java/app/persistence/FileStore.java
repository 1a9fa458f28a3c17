package app.persistence;

import java.io.File;

/**
 * A directory that holds a component's files; MarkerFile creates its markers in it.
 */
public final class FileStore {
    public final File rootDir;

    /**
     * The directory is kept as given; nothing here creates or checks it.
     */
    public FileStore(File rootDir) {
        this.rootDir = rootDir;
    }
}
