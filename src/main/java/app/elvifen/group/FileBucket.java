/*
 * Plain mutable holder for a list of items together with a size and a count.
 */
package app.elvifen.group;

import java.util.ArrayList;

public final class FileBucket {
    public ArrayList items;
    public long size;
    public int count;
}
