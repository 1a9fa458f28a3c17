/*
 * Vertical LinearLayout with a public list field for cards.
 */
package ui.card;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class CardListLayout extends LinearLayout {
    public ArrayList cards;

    public CardListLayout(Context context) {
        super(context);
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
    }
}
