/*
 * Plain holder for a clipboard record's text, clip content and item list.
 */
package clipboard.data;

import com.alsato.boost.clipboardmanager.model.ClipContent;

import java.util.ArrayList;

public final class ClipboardEntry {

    public final ArrayList items = new ArrayList<>();
    public String text;
    public ClipContent clipContent;
}
