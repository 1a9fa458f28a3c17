package app.http;

import app.io.ResponseBody;
import app.meta.ResponseMetadata;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closeable, so callers should close each response once they have finished reading it.
 */
public abstract class HttpResponse implements Closeable {

  public abstract int getCode();

  public abstract boolean isComplete();

  public abstract ResponseBody getBody();

  public abstract ResponseMetadata getMetadata();

  public abstract String readString() throws IOException;
}
