/*
 * Holds an HTTP request configuration and a mutable builder for URL, method, headers, body and
 * marker.
 */
package app.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * An HTTP request.
 */
public abstract class RequestHolder {

  public HttpConfig request;

  /**
   * A builder for requests.
   */
  public static final class RequestBuilder {
    public HttpUrl url;
    public String method;
    public final Map<String, List<String>> headers;
    public Object body;
    public MarkerFile marker;

    public RequestBuilder() {
      this.headers = new HashMap<>();
    }

    public RequestBuilder(RequestHolder request) {
      // The request must be an HttpRequest; its builder's headers map is shared, not copied, so
      // adding a header on either builder changes both.
      RequestBuilder source = ((HttpRequest) request).builder;
      this.url = source.url;
      this.method = source.method;
      this.headers = source.headers;
      this.body = source.body;
      this.marker = source.marker;
    }

    /**
     * Reset the request builder to a "GET" request without a marker.
     */
    public final void reset() {
      // Only the method and marker change; the URL, headers and body stay as they were.
      this.method = "GET";
      this.marker = null;
    }

    /**
     * Sets the URL target of this request.
     */
    public final void setUrl(final String urlString) {
      // HttpUrl.parse returns null for a malformed URL, which leaves url null.
      this.url = HttpUrl.parse(urlString);
    }

    public final void addHeader(final String headerName, final String headerValue) {
      // Values are appended per name, so repeated calls keep every value in the order added.
      if (!this.headers.containsKey(headerName)) {
        this.headers.put(headerName, new ArrayList<>());
      }
      this.headers.get(headerName).add(headerValue);
    }
  }
}
