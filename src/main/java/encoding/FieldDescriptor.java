/*
 * Value type that names an encoded field and carries a map of properties keyed by class; equality
 * and hash cover both the name and the properties.
 */
package encoding;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/**
 * Describes a field by its name and the values attached to it.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Creates a new {@link FieldDescriptor} with the given name.
     */
    @NonNull
    public static FieldDescriptor of(@NonNull String name) {
        // Descriptors built this way have no properties, so two of them are equal exactly when
        // their names match.
        return new FieldDescriptor(name, Collections.emptyMap());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) obj;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    @Override
    public final int hashCode() {
        // Example: name "id" with empty properties gives 31 * "id".hashCode() + 0, since an empty
        // map hashes to 0.
        return 31 * name.hashCode() + properties.hashCode();
    }

    @NonNull
    @Override
    public final String toString() {
        return "FieldDescriptor{"
                + "name=" + name
                + ", properties=" + properties.values()
                + "}";
    }
}
