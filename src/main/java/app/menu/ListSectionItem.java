/*
 * List row that marks a section and carries only the section name.
 */
package app.menu;

public final class ListSectionItem extends ListItem {
    public String name;
}
