/*
 * Scan entry with type code 1 that collects child items in an untyped list.
 */
package scan.model;

import java.util.ArrayList;

public final class FolderItem extends ScanItem {
    public ArrayList children;

    public FolderItem() {
        super(1);
        this.children = new ArrayList();
    }
}
