package widget;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.license.MessageDispatcher;
import com.welvelix.license.ui.presenter.BillingErrorCallback;

public final class LayoutRunnable implements Runnable {

    public final int type;
    public final Object target;

    public LayoutRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Type 0 expects a FastScroller target. Every other type expects a SkuQueryCallback that
        // is also a BillingErrorCallback, otherwise the casts throw ClassCastException.
        switch (type) {
            case 0: {
                // Lays out the track, the thumb and the popup text of the scroller
                FastScroller scroller = (FastScroller) target;
                // The state is refreshed first because the visibility below reads
                // scrollbarEnabled.
                scroller.updateScrollbarState();
                View trackView = scroller.trackView;
                boolean enabled = scroller.scrollbarEnabled;
                trackView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
                View thumbView = scroller.thumbView;
                thumbView.setVisibility(scroller.scrollbarEnabled ? View.VISIBLE : View.INVISIBLE);
                AppCompatTextView popupView = scroller.popupView;
                // When the scrollbar is disabled the popup is hidden and no layout is done.
                if (!scroller.scrollbarEnabled) {
                    popupView.setVisibility(View.INVISIBLE);
                    break;
                }

                View view = scroller.view;
                int layoutDirection = view.getLayoutDirection();
                // The track, thumb and popup follow the host view's layout direction.
                trackView.setLayoutDirection(layoutDirection);
                thumbView.setLayoutDirection(layoutDirection);
                popupView.setLayoutDirection(layoutDirection);
                boolean isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
                int width = view.getWidth();
                int height = view.getHeight();
                Rect padding = scroller.getPadding();

                int trackWidth = scroller.trackWidth;
                // In RTL the track sits at the left padding, otherwise against the right edge. For
                // example, width 1080, right padding 16 and track width 24 give left 1040.
                int trackLeft = isRtl ? padding.left : width - padding.right - trackWidth;
                int trackTop = padding.top;
                scroller.layoutView(trackView, trackLeft, trackTop, trackLeft + trackWidth,
                        Math.max(height - padding.bottom, trackTop));

                int thumbWidth = scroller.thumbWidth;
                int thumbLeft = isRtl ? padding.left : width - padding.right - thumbWidth;
                int thumbTop = padding.top + scroller.thumbOffset;
                int thumbHeight = scroller.thumbHeight;
                scroller.layoutView(thumbView, thumbLeft, thumbTop, thumbLeft + thumbWidth, thumbTop + thumbHeight);

                RecyclerViewHelper helper = (RecyclerViewHelper) scroller.viewHelper;
                RecyclerView recyclerView = helper.recyclerView;
                PopupTextProvider provider = helper.popupTextProvider;
                // An explicit provider takes precedence over an adapter that implements
                // PopupTextProvider.
                if (provider == null) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter instanceof PopupTextProvider) {
                        provider = (PopupTextProvider) adapter;
                    }
                }

                CharSequence popupText;
                if (provider != null) {
                    int position;
                    // Text is only requested when the first child has a position. An empty list or
                    // a missing layout manager shows no popup.
                    if (recyclerView.getChildCount() != 0) {
                        View firstChild = recyclerView.getChildAt(0);
                        RecyclerView.LayoutManager layoutManager = helper.getLayoutManager();
                        if (layoutManager != null) {
                            position = layoutManager.getPosition(firstChild);
                        } else {
                            position = RecyclerView.NO_POSITION;
                        }
                    } else {
                        position = RecyclerView.NO_POSITION;
                    }
                    if (position != RecyclerView.NO_POSITION) {
                        popupText = provider.getPopupText();
                    } else {
                        popupText = null;
                    }
                } else {
                    popupText = null;
                }

                boolean hasPopupText = !TextUtils.isEmpty(popupText);
                popupView.setVisibility(hasPopupText ? View.VISIBLE : View.INVISIBLE);
                if (hasPopupText) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) popupView.getLayoutParams();
                    // The popup is measured again only when its text changes. Otherwise the
                    // previous measured size is reused. Padding, thumb width and margins count as
                    // space already used.
                    if (!Objects.equals(popupView.getText(), popupText)) {
                        popupView.setText(popupText);
                        popupView.measure(
                                ViewGroup.getChildMeasureSpec(
                                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                                        padding.left + padding.right + thumbWidth
                                                + layoutParams.leftMargin + layoutParams.rightMargin,
                                        layoutParams.width),
                                ViewGroup.getChildMeasureSpec(
                                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY),
                                        padding.top + padding.bottom
                                                + layoutParams.topMargin + layoutParams.bottomMargin,
                                        layoutParams.height));
                    }
                    int popupWidth = popupView.getMeasuredWidth();
                    int popupHeight = popupView.getMeasuredHeight();
                    int popupLeft;
                    if (isRtl) {
                        // The popup sits beside the thumb, on the side facing the content. For
                        // LTR, width 1080, right padding 16, thumb 24, right margin 8 and popup
                        // width 120 give left 912.
                        popupLeft = padding.left + thumbWidth + layoutParams.leftMargin;
                    } else {
                        popupLeft = width - padding.right - thumbWidth - layoutParams.rightMargin - popupWidth;
                    }

                    // The horizontal gravity picks the popup's anchor point, the vertical one the thumb's
                    int gravity = layoutParams.gravity;
                    int popupAnchor = 0;
                    int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                    // With RIGHT gravity the anchor is the popup's bottom, with CENTER_HORIZONTAL
                    // it is the middle, and otherwise it is the top.
                    if (horizontalGravity != Gravity.CENTER_HORIZONTAL) {
                        if (horizontalGravity == Gravity.RIGHT) {
                            popupAnchor = popupHeight;
                        }
                    } else {
                        popupAnchor = popupHeight / 2;
                    }
                    int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                    int thumbAnchor;
                    if (verticalGravity != Gravity.CENTER_VERTICAL) {
                        thumbAnchor = verticalGravity != Gravity.BOTTOM
                                ? thumbView.getPaddingTop()
                                : thumbHeight - thumbView.getPaddingBottom();
                    } else {
                        int paddingTop = thumbView.getPaddingTop();
                        // This is the center of the thumb's content. For example, height 48 with
                        // paddings 8 and 8 gives (48 - 16) / 2 + 8 = 24.
                        thumbAnchor = (thumbHeight - paddingTop - thumbView.getPaddingBottom()) / 2 + paddingTop;
                    }
                    // The popup keeps within the vertical padding and margins. For example, height
                    // 1920, bottom padding 16, bottom margin 8 and popup height 100 cap the top at
                    // 1796.
                    int popupTop = MathUtils.clamp(thumbTop + thumbAnchor - popupAnchor,
                            padding.top + layoutParams.topMargin,
                            height - padding.bottom - layoutParams.bottomMargin - popupHeight);
                    scroller.layoutView(popupView, popupLeft, popupTop, popupLeft + popupWidth, popupTop + popupHeight);
                }
                break;
            }

            default:
                // Any non-zero type forwards a billing error to the callback target.
                MessageDispatcher.SkuQueryCallback callback = (MessageDispatcher.SkuQueryCallback) target;
                ((BillingErrorCallback) callback).onBillingError();
                break;
        }
    }
}
