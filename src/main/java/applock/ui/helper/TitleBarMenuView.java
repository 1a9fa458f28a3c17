/*
 * Plain title-bar menu entry that inflates a layout holding a single title text into itself.
 */
package applock.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

public final class TitleBarMenuView extends FrameLayout {
    public TextView title;

    public TitleBarMenuView(@NonNull Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot true makes the returned view this frame layout, which holds the title.
        View view = layoutInflater.inflate(R.layout.view_item_locking_view_title_bar_menu, this, true);
        title = view.findViewById(R.id.tv_title);
    }
}
