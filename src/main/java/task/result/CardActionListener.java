/*
 * Tap handler that every result card item carries, called with the card view that was tapped.
 */
package task.result;

import ui.card.BaseCardView;

public interface CardActionListener
{
	void onCardClick(BaseCardView cardView);
}
