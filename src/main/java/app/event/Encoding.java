/*
 * Value type wrapping a non-null encoding name; the constructor rejects null, and equality and
 * hash depend on the name alone, the hash being 1000003 XOR the name's hash.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Encoding {

    @NonNull
    public final String name;

    public Encoding(@NonNull String name) {
        if (name == null) {
            throw new NullPointerException("name is null");
        }
        this.name = name;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof Encoding)) return false;
        Encoding that = (Encoding) o;
        return this.name.equals(that.name);
    }

    @Override
    public int hashCode() {
        int h = 1000003;
        h ^= this.name.hashCode();
        return h;
    }

    @NonNull
    @Override
    public String toString() {
        return "Encoding{" + "name=\"" + name + "\"}";
    }
}
