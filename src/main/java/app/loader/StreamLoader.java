package app.loader;

import java.io.InputStream;

// Interface for loading data as streams
public interface StreamLoader extends ResourceLoader<String, byte[]> {
    // Open an input stream for the given key
    InputStream openStream(String uri);
}
