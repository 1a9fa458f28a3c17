/*
 * Holds a named list of FileInfo entries for selection, keeping its own reference to that list and
 * a checked set that starts empty.
 */
package com.alsato.boost.whatsappcleaner.model;

import ui.expandable.SelectableGroup;

import java.util.HashSet;
import java.util.List;

public class JunkGroup extends SelectableGroup<FileInfo> {


    public List<FileInfo> items;
    public HashSet<FileInfo> checkedItems;

    public JunkGroup(String name, List<FileInfo> items) {
        super(name, items);
        this.items = items;
        this.checkedItems = new HashSet<>();
    }
}
