/*
 * Groups RecycledFile items under an integer type, handing SelectableGroup an empty name and the
 * given list.
 */
package com.alsato.boost.whatsappcleaner.model;

import ui.expandable.SelectableGroup;

import java.util.List;

public class RecycledFileGroup extends SelectableGroup<RecycledFile> {

    public int type = 0;

    public RecycledFileGroup(int type, List<RecycledFile> fileItemList) {
        super("", fileItemList);
        this.type = type;
    }
}
