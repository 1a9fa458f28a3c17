package consent;

/**
 * Why the consent form could not be loaded: an error code and a message.
 */
public final class ConsentFormError {
    /**
     * Both values are fixed at construction.
     */
    public final int errorCode;
    public final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
