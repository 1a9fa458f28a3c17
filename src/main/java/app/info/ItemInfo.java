/*
 * Mutable holder pairing an int code with a name and a path.
 */
package app.info;

public final class ItemInfo {
    public int code;
    public String name;
    public String path;
}
