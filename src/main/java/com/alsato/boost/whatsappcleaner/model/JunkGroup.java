package com.alsato.boost.whatsappcleaner.model;

import ui.expandable.SelectableGroup;

import lib.cleaner.core.whatsapp.model.JunkItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A junk group keeps its item list together with the set of items the user has checked.
 */
public class JunkGroup extends SelectableGroup{


    public List<JunkItem> items;
    public Set<JunkItem> checkedItems;

    public JunkGroup(String name, List<JunkItem> items) {
        super(name, items);
        this.items = items;
        // Starts with nothing checked; the HashSet ignores duplicate checks of the same item.
        this.checkedItems = new HashSet<>();
    }
}
