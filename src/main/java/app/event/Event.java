package app.event;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Abstract value type for a message; implementations must compare by all three getters.
 */
@AutoValue
public abstract class Event<T> {

    // Internal code for the message payload.
    @Nullable
    public abstract Integer getCode();

    // Payload for the message.
    public abstract T getPayload();

    // Priority for the message.
    public abstract Priority getPriority();
}
