package encoding;

import androidx.annotation.NonNull;

/**
 * Thrown when an object can't be encoded into the given format.
 */
public final class EncodingException extends RuntimeException {
    public EncodingException(@NonNull String message) {
        super(message);
    }

    public EncodingException(@NonNull String message, @NonNull ClassCastException ex) {
        super(message, ex);
    }
}
