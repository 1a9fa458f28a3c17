/*
 * Abstract CardView that holds one ListItem of type T. Subclasses build their views in bindContent
 * and free resources in release. setData stores the item and, when it has an icon, gives the card
 * a foreground selector and a click listener.
 */
package ui.card;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.facebook.login.d_2;

import alsato.antivirus.boost.applock.R;
import app.menu.ListItem;

public abstract class BaseCardView<T extends ListItem> extends CardView {
    public T data;

    public abstract void bindContent();

    public abstract void release();

    public BaseCardView(@NonNull Context context) {
        super(context);
    }

    public BaseCardView(@NonNull Context context, int i) {
        super(context, null, 0);
    }

    public T getData() {
        return this.data;
    }

    /**
     * A null item is stored as is and skips the click setup; nothing here clears the click setup
     * left by an earlier item with an icon.
     */
    public void setData(T item) {
        this.data = item;
        // Cards whose item has an icon are clickable
        if (this.data != null) {
            if (item.icon != null) {
                setClickable(true);
                setForeground(ContextCompat.getDrawable(getContext(), R.drawable.bg_cardview_foreground_selector));
                setOnClickListener(new d_2(this, 9));
            }
        }
    }
}
