/*
 * Title-bar menu entry that inflates a layout with a title text and a checkbox into itself.
 * Callers set the label through the title field and the check state through setMenuChecked.
 */
package applock.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

public final class TitleBarCheckMenuView extends FrameLayout {
    public TextView title;
    public CheckBox checkBox;

    public TitleBarCheckMenuView(@NonNull Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this frame layout, so the lookups below search
        // the newly added children.
        View view = layoutInflater.inflate(R.layout.view_item_locking_view_title_bar_check_menu, this, true);
        title = view.findViewById(R.id.tv_title);
        checkBox = view.findViewById(R.id.cb_enabled);
    }

    public void setMenuChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
