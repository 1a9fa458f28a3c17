package com.alsato.boost.whatsappcleaner.model;

import ui.expandable.SelectableGroup;

import lib.cleaner.core.whatsapp.model.FileItem;

import java.util.List;

/**
 * A recycled file group has an empty title and is told apart only by its type value.
 */
public class RecycledFileGroup extends SelectableGroup {

    public int type = 0;

    /**
     * The group name is always empty, so callers must read type rather than the title.
     */
    public RecycledFileGroup(int type, List<FileItem> fileItemList) {
        super("", fileItemList);
        this.type = type;
    }
}
