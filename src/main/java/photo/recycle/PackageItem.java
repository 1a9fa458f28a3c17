/*
 * A selectable group of recycled photos with an empty title, which keeps the integer passed in as
 * hash in groupId.
 */
package photo.recycle;

import androidx.annotation.NonNull;

import com.alsato.boost.alvavel.model.RecycledPhoto;

import java.util.List;

import ui.expandable.SelectableGroup;

public final class PackageItem extends SelectableGroup<RecycledPhoto> {

    public final int groupId;

    public PackageItem(int hash, @NonNull List<RecycledPhoto> items) {
        super("", items);
        groupId = hash;
    }
}
