package app.permission3;

import ui.expandable.ExpandableGroup;

/**
 * Titled group of one sensitive-permission label; labelType is the label's bit index (0 to 10)
 * and picks its icon. Its apps are added to items.
 */
public final class AdResult extends ExpandableGroup<PermissionItem> {

	public final int labelType;

	public AdResult(int labelType, String title) {
		super(title, null);
		this.labelType = labelType;
	}
}
