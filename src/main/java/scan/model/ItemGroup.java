/*
 * Scan entry with type code 5 whose untyped child list is fixed at construction.
 */
package scan.model;

import java.util.ArrayList;

public final class ItemGroup extends ScanItem {
    public final ArrayList children;

    public ItemGroup() {
        super(5);
        this.children = new ArrayList();
    }
}
