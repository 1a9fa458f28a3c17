/*
 * Holds a single static, publicly writable reference to its own type.
 */
package app.browser3;

public final class SharedInstanceHolder
{
    public static SharedInstanceHolder instance;
}
