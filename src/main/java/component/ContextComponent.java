package component;

import android.content.Context;

/**
 * A context paired with the factory that builds its components.
 */
public final class ContextComponent {
    /**
     * Both fields are set once in the constructor, and the context is held for this object's
     * lifetime.
     */
    public final Context context;
    public final ComponentFactory componentFactory;

    public ContextComponent(Context context, ComponentFactory componentFactory) {
        this.context = context;
        this.componentFactory = componentFactory;
    }
}
