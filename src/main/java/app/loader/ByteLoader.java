package app.loader;

// Interface for loading data as raw bytes
public interface ByteLoader extends ResourceLoader<String, byte[]> {}
