/*
 * Subclass of AppSection that adds no members of its own.
 */
package app.applock.adapter;

public final class EmptyAppSelectAdapter extends AppSection {
}
