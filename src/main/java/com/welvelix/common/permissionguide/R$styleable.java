/*
 * Lists the attribute resource ids, in index order, that the tip indicator styleable reads.
 */
package com.welvelix.common.permissionguide;

public final class R$styleable {

	public static final int[] PermissionGuideTipIndicator = {2130968870, 2130968874};

}
