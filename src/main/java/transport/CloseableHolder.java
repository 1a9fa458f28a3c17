/*
 * close() assumes the instance is an AppComponent and closes the Database obtained from its
 * provider.
 */
package transport;

import java.io.Closeable;
import java.io.IOException;

import persistence.Database;

public abstract class CloseableHolder implements Closeable {
    @Override
    public final void close() throws IOException {
        ((Database) ((AppComponent) this).databaseProvider.get()).close();
    }
}
