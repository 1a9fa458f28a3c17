/*
 * Groups products with a priority, an enabled flag and a limit. The list is stored as passed
 * rather than copied, so later edits to the caller's list show through.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

public final class ProductGroup {
    public final List<Product> products;

    public final int priority;

    public final boolean enabled;

    public final int limit;

    public ProductGroup( ArrayList products,  int priority, boolean enabled, int limit) {
        this.products = products;
        this.priority = priority;
        this.enabled = enabled;
        this.limit = limit;
    }
}
