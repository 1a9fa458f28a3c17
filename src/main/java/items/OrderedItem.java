package items;

/**
 * An item with a sort position; lower order values come first.
 */
public class OrderedItem {
    /**
     * A plain int; nothing here keeps the values unique or non-negative.
     */
    public int order;
}
