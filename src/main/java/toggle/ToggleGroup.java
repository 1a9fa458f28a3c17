package toggle;

import android.view.View;

/**
 * Two toggle views that are enabled and disabled together.
 */
public class ToggleGroup {
    /**
     * Both start null, so set them before the group is enabled or disabled.
     */
    public View first;
    public View second;
}
