/*
 * Sizes grid cells for the game list: items of adapter view type 2 take one column, and every
 * other item fills the whole row.
 */
package app.listener2;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;

public final class GameMainSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	public final SelmeMexMainActivity activity;
	public final GridLayoutManager layoutManager;

	public GameMainSpanSizeLookup(SelmeMexMainActivity activity, GridLayoutManager gridLayoutManager) {
		this.activity = activity;
		this.layoutManager = gridLayoutManager;
	}

	@Override
	public int getSpanSize(int n) {
		boolean isHeader;
		if (activity.adapter.getItemViewType(n) == 2) {
			isHeader = true;
		} else {
			isHeader = false;
		}
		// With a span count of 4, type 2 returns 1 and any other type returns 4.
		return isHeader ? 1 : this.layoutManager.getSpanCount();
	}
}
