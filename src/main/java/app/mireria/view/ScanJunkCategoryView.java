/*
 * A compound view for one junk scan category. It fills itself from a layout resource that is
 * attached directly to this frame. It keeps the icon, completion mark, progress bar, title and
 * size views found in it, and the setters forward to these.
 */
package app.mireria.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

public final class ScanJunkCategoryView extends FrameLayout {

    public ImageView iconView;
    public ImageView completedView;
    public ProgressBar progressView;
    public TextView titleView;
    public TextView sizeView;

    public ScanJunkCategoryView(@NonNull Context context) {
        super(context, null, 0);

        // Because of attachToRoot true, the inflated children sit inside this FrameLayout, and the
        // returned view is this frame itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_scan_junk_category, this, true);
        this.iconView = view.findViewById(R.id.iv_icon);
        this.completedView = view.findViewById(R.id.iv_complete_sign);
        this.progressView = view.findViewById(R.id.indeterminate_bar);
        this.titleView = view.findViewById(R.id.tv_title);
        this.sizeView = view.findViewById(R.id.tv_size);
    }

    public void setIcon(@DrawableRes int iconResId) {
        this.iconView.setImageResource(iconResId);
    }

    public void setSizeText(String sizeText) {
        this.sizeView.setText(sizeText);
    }

    public void setTitleText(String title) {
        this.titleView.setText(title);
    }
}
