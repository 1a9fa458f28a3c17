package listeners;

/**
 * Told when a group opens or closes; positionStart is the flat position of its first child.
 */
public interface ExpandCollapseListener {
    /**
     * itemCount is how many flat rows, starting at positionStart, appeared or went away.
     */
    void onGroupExpanded(int positionStart, int itemCount);

    void onGroupCollapsed(int positionStart, int itemCount);
}
