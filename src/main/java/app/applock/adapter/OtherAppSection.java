/*
 * AppSection subtype that the filter and the add-lock adapter handle in their else branches.
 */
package app.applock.adapter;

public final class OtherAppSection extends AppSection {
}
