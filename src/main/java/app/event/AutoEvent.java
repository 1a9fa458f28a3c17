/*
 * Immutable Event value holding a required payload and a priority, with code fixed at null; equals
 * accepts any Event whose three getters match, and hashCode mixes the three fields.
 */
package app.event;

import androidx.annotation.Nullable;

public final class AutoEvent<T> extends Event<T> {

    public final Integer code = null;
    public final T payload;
    public final Priority priority;

    public AutoEvent(Object payload, Priority priority) {
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        // Unchecked cast: a payload of the wrong type fails only later, where a caller reads it as
        // T.
        this.payload = (T) payload;
        this.priority = priority;
    }

    // Internal code for the message payload.
    @Override
    @Nullable
    public final Integer getCode() {
        return code;
    }

    // Payload for the message.
    @Override
    public final T getPayload() {
        return payload;
    }

    // Priority for the message.
    @Override
    public final Priority getPriority() {
        return priority;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event that = (Event) o;
            Integer code = this.code;
            // Codes are compared null-safely; since this code is always null, a match needs the
            // other event's code to be null too.
            if (code == null ? that.getCode() == null : code.equals(that.getCode())) {
                Object otherPayload = that.getPayload();
                if (payload.equals(otherPayload) && priority.equals(that.getPriority())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Integer code = this.code;
        // 0xf4243 is 1000003, the same value as the multiplier; with a null code the first term is
        // 0 ^ 1000003 = 1000003, and each later field is folded in by multiply-then-XOR, with int
        // overflow wrapping.
        return (((code == null ? 0 : code.hashCode()) ^ 0xf4243) * 1000003 ^ payload.hashCode()) * 1000003
                ^ priority.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=" + code + ", payload=" + payload + ", priority=" + priority + "}";
    }
}
