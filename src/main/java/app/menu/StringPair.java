/*
 * Immutable holder for two strings, set once through the constructor.
 */
package app.menu;

public final class StringPair {
    public final String first;
    public final String second;
    
    public StringPair(String str, String str2) {
        first = str;
        second = str2;
    }
}
