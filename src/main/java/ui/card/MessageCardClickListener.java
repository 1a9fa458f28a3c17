/*
 * Click listener that passes its card to the onCardClick method of the bound item's image field.
 */
package ui.card;

import android.view.View;

import app.menu.ListActionItem;

public final class MessageCardClickListener implements View.OnClickListener {
    public final MessageCardView card;
    public final ListActionItem data;

    public MessageCardClickListener(MessageCardView messageCardView, ListActionItem listActionItem) {
        this.card = messageCardView;
        this.data = listActionItem;
    }

    @Override
    public final void onClick(View view) {
        // image must be non-null; MessageCardView attaches this listener only when it is.
        this.data.image.onCardClick(this.card);
    }
}
