package app.http;

/**
 * A request made from a RequestBuilder; it keeps the builder, so a copy can start from it.
 */
public final class HttpRequest extends RequestHolder {
    /**
     * The same builder object the request was made from, not a copy.
     */
    public final RequestBuilder builder;

    public HttpRequest(RequestBuilder builder) {
        this.builder = builder;
    }
}
