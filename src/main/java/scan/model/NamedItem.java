/*
 * Scan entry with type code 4 identified only by its key. equals and hashCode ignore the children,
 * so items with the same key collapse into one in sets and maps.
 */
package scan.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Objects;

public final class NamedItem extends ScanItem {
    public final String key;
    public ArrayList children;

    public NamedItem(@NonNull String key) {
        super(4);
        this.key = key;
        this.children = new ArrayList();
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || obj instanceof NamedItem && Objects.equals(this.key, ((NamedItem) obj).key);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.key);
    }
}
