/*
 * Groups recycled photos under an integer type, passing SelectableGroup an empty name and the
 * photo list.
 */
package com.alsato.boost.alvavel.model;

import ui.expandable.SelectableGroup;


import java.util.List;

public class RecycledPhotoGroup extends SelectableGroup {



    public int type = 0;

    public RecycledPhotoGroup(int type, List<RecycledPhoto> itemList) {
        super("", itemList);
        this.type = type;
    }

}
