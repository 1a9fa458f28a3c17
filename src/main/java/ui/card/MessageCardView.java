/*
 * Card that renders a ListActionItem into an inflated message layout. bindContent shows or hides
 * the title, content text, icon, progress bar and button depending on which item fields are set.
 * When the item has an image, it wires the button click to MessageCardClickListener. The card
 * holds nothing that needs freeing, so release is empty.
 */
package ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.view.HorizontalProgressBar;

import alsato.antivirus.boost.applock.R;
import app.menu.ListActionItem;

public final class MessageCardView extends BaseCardView<ListActionItem> {
    public MessageCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public final void release() {
    }

    /**
     * Needs setData first: if getData returns null, the first field access throws
     * NullPointerException. Each call inflates and adds a new child view, so calling it twice
     * shows the content twice.
     */
    @Override
    public final void bindContent() {
        ListActionItem data = getData();
        View view = View.inflate(getContext(), R.layout.view_task_result_message_card_view, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        // A null or empty title hides the view, so it takes no space.
        if (!TextUtils.isEmpty(data.title)) {
            titleView.setText(data.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        TextView contentView = (TextView) view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(data.subtitle)) {
            contentView.setText(data.subtitle);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_title_icon);
        int iconResId = data.iconResId;
        // Resource ids are positive, so 0 or a negative value means no icon and hides the view.
        if (iconResId > 0) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // backgroundColor is a color int, applied even when the icon is hidden.
        view.findViewById(R.id.ll_icon_bg).setBackgroundColor(data.backgroundColor);
        HorizontalProgressBar horizontalProgressBar = (HorizontalProgressBar) view.findViewById(R.id.progress_bar);
        // The progress bar appears only for selected items. It reads textSize as progress,
        // maxLines as background color and gravity as foreground color; with max 100, a textSize
        // of 40 shows 40 of 100.
        if (data.selected) {
            horizontalProgressBar.setVisibility(View.VISIBLE);
            horizontalProgressBar.setProgress(data.textSize);
            horizontalProgressBar.setBackgroundColor(data.maxLines);
            horizontalProgressBar.setForegroundColor(data.gravity);
            horizontalProgressBar.setMax(100);
        } else {
            horizontalProgressBar.setVisibility(View.GONE);
        }
        Button button = (Button) view.findViewById(R.id.btn_positive);
        // The button label is the item's packageName, and the button hides when that is empty.
        // Without an image the button still shows but has no click listener.
        if (!TextUtils.isEmpty(data.packageName)) {
            button.setText(data.packageName);
            button.setVisibility(View.VISIBLE);
            if (data.image != null) {
                button.setOnClickListener(new MessageCardClickListener(this, data));
            }
        } else {
            button.setVisibility(View.GONE);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(view, new ViewGroup.LayoutParams(-1, -2));
    }
}
