package app.http;

import android.util.Log;

import app.persistence.FileStore;

import java.io.File;
import java.io.IOException;

/**
 * A marker file that is created on demand in the directory of a file store.
 */
public final class MarkerFile {

  /**
   * Typed as Object because either constructor may fill it; create() still requires a FileStore.
   */
  public final Object markerDirectory;
  public final String markerName;

  /**
   * A data object designed to keep a name of a file to create and the directory to create it in.
   *
   * @param markerName the file name
   */
  public MarkerFile(FileStore dir, String markerName) {
    this.markerName = markerName;
    this.markerDirectory = dir;
  }

  public MarkerFile(MarkerSource dir, String markerName) {
    this.markerDirectory = dir;
    this.markerName = markerName;
  }

  /**
   * Creates the marker file
   */
  public final void create() {
    try {
      // Built from a MarkerSource, this cast throws ClassCastException, which the IOException
      // handler does not catch.
      FileStore store = (FileStore) markerDirectory;
      // An existing file is left as it is; createNewFile returns false and no error is logged.
      new File(store.rootDir, markerName).createNewFile();
    } catch (IOException ex) {
      Log.e("FirebaseCrashlytics", "Error creating marker: " + markerName, ex);
    }
  }
}
