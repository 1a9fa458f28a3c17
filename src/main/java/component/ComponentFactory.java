package component;

/**
 * Builds the components that a ContextComponent hands out.
 */
public interface ComponentFactory {
}
