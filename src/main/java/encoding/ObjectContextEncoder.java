/*
 * Encoder specialised to write objects field by field into an ObjectEncoderContext.
 */
package encoding;

public interface ObjectContextEncoder<T> extends ObjectEncoder<T, ObjectEncoderContext> {
}
