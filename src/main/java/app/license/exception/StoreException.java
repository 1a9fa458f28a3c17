package app.license.exception;

/**
 * The store server refused a request or could not be read.
 */
public final class StoreException extends Exception {

    public StoreException() {
        super();
    }

    public StoreException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so it shows in the stack trace.
     */
    public StoreException(Throwable cause) {
        super(cause);
    }
}
