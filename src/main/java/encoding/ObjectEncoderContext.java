/*
 * Sink for named fields during object encoding. Each add method takes a FieldDescriptor plus a
 * value and returns a context, so calls can be chained; any of them may throw IOException.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public interface ObjectEncoderContext {
    @NonNull
    ObjectEncoderContext add(@NonNull FieldDescriptor fieldDescriptor, @Nullable Object value) throws IOException;

    @NonNull
    ObjectEncoderContext addInt(@NonNull FieldDescriptor fieldDescriptor, int value) throws IOException;

    @NonNull
    ObjectEncoderContext addLong(@NonNull FieldDescriptor fieldDescriptor, long value) throws IOException;

    @NonNull
    ObjectEncoderContext addBoolean(@NonNull FieldDescriptor fieldDescriptor, boolean value) throws IOException;
}
