/*
 * Base of purchasable items, holding a final SKU and price; each subclass supplies a type code.
 */
package billing;

public abstract class Product {
    public final String sku;
    public final double price;

    public Product( String sku, double price) {
        this.sku = sku;
        this.price = price;
    }

    public abstract int getType();
}
