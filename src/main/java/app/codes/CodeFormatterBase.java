package app.codes;

/**
 * Base of the code formatters; it declares no members of its own.
 */
public abstract class CodeFormatterBase {
}
