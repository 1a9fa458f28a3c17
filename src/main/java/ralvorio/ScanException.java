package ralvorio;

import java.io.IOException;

/**
 * A cloud request answered with an HTTP status other than 200; statusCode is that status.
 */
public final class ScanException extends IOException {
    public final int statusCode;

    /**
     * Any status is accepted; postScan only passes statuses other than 200.
     */
    public ScanException(int statusCode) {
        super("HTTP status " + statusCode);
        this.statusCode = statusCode;
    }
}
