package app.http;

/**
 * Marker type for the other kind of directory a MarkerFile can be built from; MarkerFile.create
 * works only with a FileStore.
 */
public interface MarkerSource {
}
