package widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small tip bubble shown above an anchor view (for example the browser's bookmark button). It
 * closes when touched outside, and then tells its callback.
 */
public final class TipPopup {
    public final Activity activity;
    public View anchorView;
    public CharSequence text;
    public int backgroundColor;
    public View contentView;
    public Callback callback;
    public PopupWindow popupWindow;

    public TipPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tip texts may carry simple HTML markup such as &lt;b&gt; for the words to stress.
     */
    public static CharSequence formatText(String text) {
        if (text == null) {
            return null;
        }
        // FROM_HTML_MODE_LEGACY needs Android 7.0 (API 24) or later; a null text stays null.
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Shows the tip right above the anchor; does nothing without an anchor or content, or while
     * already shown.
     */
    public void show() {
        // The isShowing guard keeps repeated calls from stacking a second window over the first.
        if (anchorView == null || contentView == null || isShowing()) {
            return;
        }
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is what lets outside touches dismiss the window on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
        popupWindow.setOutsideTouchable(true);
        // Runs for every way the tip closes: outside touch, content tap or dismiss().
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.onTipDismissed();
                }
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The height has to be known before showing, since it sets where the tip is placed.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // y is the anchor's top minus the tip's height, so the tip sits right on it: anchor at y
        // 400 and tip 120 high gives y 280.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, location[0],
                location[1] - contentView.getMeasuredHeight());
    }

    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface Callback {
        void onTipDismissed();
    }
}
