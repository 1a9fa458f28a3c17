package app.permission3;

import ui.expandable.ExpandableGroup;

/**
 * Titled group built with a null child list. It carries only a priority.
 */
public final class AdResult extends ExpandableGroup<PermissionItem> {

	public final int priority;

	public AdResult(int priority, String title) {
		super(title, null);
		this.priority = priority;
	}
}
