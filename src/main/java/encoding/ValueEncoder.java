/*
 * Encoder specialised to write a single value into a ValueEncoderContext.
 */
package encoding;

public interface ValueEncoder<T> extends ObjectEncoder<T, ValueEncoderContext> {
}
