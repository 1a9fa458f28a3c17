/*
 * Abstract HTTP response exposing status code, body, headers and text; callers must close it once
 * done.
 */
package app.http;

import okhttp3.Headers;
import okhttp3.ResponseBody;

import java.io.Closeable;
import java.io.IOException;

public abstract class HttpResponse implements Closeable {

  public abstract int getCode();

  public abstract boolean isComplete();

  public abstract ResponseBody getBody();

  public abstract Headers getMetadata();

  public abstract String readString() throws IOException;
}
