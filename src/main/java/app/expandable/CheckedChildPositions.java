/*
 * Scans the mapper's group list once, at construction. For each checked child of a ChildGroup, it
 * turns the group and child indexes into a flat list position and adds it to a local list.
 */
package app.expandable;

import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import app.database.FlatPositionMapper;
import ui.expandable.ChildGroup;
import ui.expandable.ExpandablePosition;

/**
 * Computes the flat positions of all checked children of the groups at construction time.
 */
public final class CheckedChildPositions<T>
{


	public final FlatPositionMapper flattener;
 	public final ExpandableAdapterBase adapter;

	public CheckedChildPositions(FlatPositionMapper flattener, ExpandableAdapterBase adapter)
	{
		super();

		this.flattener = flattener;
		this.adapter = adapter;

		ArrayList flatPostions = new ArrayList<Integer>();;

		// Only entries that are ChildGroup instances are examined; any other group contributes
		// nothing.
		for (int i = 0; i < ((List) flattener.primary).size(); i++)
		{
			final Object abstractGroup = ((List) flattener.primary).get(i);
			if (abstractGroup instanceof ChildGroup)
			{
				ChildGroup parentChildren = (ChildGroup) ((List) flattener.primary).get(i);
				for (int j = 0; j < parentChildren.getItemCount(); j++)
				{
					// The checked array is indexed by child position, so it needs at least
					// getItemCount() entries.
					if (parentChildren.checked[j])
					{
						// Packs (i, j) into a long and unpacks it again into a pooled
						// ExpandablePosition, with type 1 for a child.
						long packedPos = ExpandableListView.getPackedPositionForChild(i, j);
						ExpandablePosition expandablePosition;
						if (packedPos == ExpandableListView.PACKED_POSITION_VALUE_NULL)
						{
							expandablePosition = null;
						} else
						{
							expandablePosition = ExpandablePosition.obtain();
							expandablePosition.groupPos = ExpandableListView.getPackedPositionGroup(packedPos);
							if (ExpandableListView.getPackedPositionType(packedPos) == ExpandableListView.PACKED_POSITION_TYPE_CHILD)
							{
								expandablePosition.type = 1;	// child
								expandablePosition.childPos = ExpandableListView.getPackedPositionChild(packedPos);
							} else
							{
								expandablePosition.type = 2;	// group
							}
						}
						// Adds one for the group's own header row. Example: a group at flat
						// position 4 with child index 2 gives 4 + 2 + 1 = 7.
						int sdkPosition = flattener.getGroupFlatPosition(expandablePosition.groupPos) + expandablePosition.childPos + 1;

						flatPostions.add(sdkPosition);
					}
				}
			}
		}
	}
}
