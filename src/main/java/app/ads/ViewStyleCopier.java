package app.ads;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.adtiny.core.AdsFlashButton;

/**
 * Helpers for giving a view the look and slot of another view in the same layout.
 */
public final class ViewStyleCopier {


    /**
     * Copy style parameters/attributes of given @IdRes from "from" View to "to" View,
     * then put "to" View in place of "from" View.
     *
     * @param parentOfFrom The view that contains the copy from view
     * @param to           The view to be applied style on
     * @param copyFromId   The id of the view to be copied
     */
    @SuppressLint("ResourceType")
    public static void copyViewStyle(View parentOfFrom, View to, @IdRes int copyFromId) {
        // An id of 0 means no id, so nothing is copied or replaced.
        if (copyFromId == 0) {
            return;
        }

        View from = parentOfFrom.findViewById(copyFromId);
        if (from == null) {
            return;
        }

        to.setBackground(from.getBackground());
        to.setElevation(from.getElevation());

        to.setPadding(from.getPaddingLeft(), from.getPaddingTop(), from.getPaddingRight(), from.getPaddingBottom());

        to.setMinimumHeight(from.getMinimumHeight());
        to.setMinimumWidth(from.getMinimumWidth());

        if (from instanceof TextView && to instanceof TextView) {
            TextView tvFrom = (TextView) from;
            TextView tvTo = (TextView) to;
            // getTextSize returns pixels, so the unit must be COMPLEX_UNIT_PX; using sp would
            // rescale the size a second time.
            tvTo.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvFrom.getTextSize());
            tvTo.setTextColor(tvFrom.getTextColors());
            tvTo.setTypeface(tvFrom.getTypeface());
            tvTo.setGravity(tvFrom.getGravity());
            tvTo.setTextAlignment(tvFrom.getTextAlignment());
            tvTo.setEllipsize(tvFrom.getEllipsize());
            tvTo.setMinLines(tvFrom.getMinLines());
            tvTo.setMaxLines(tvFrom.getMaxLines());

            if (from instanceof Button && to instanceof Button) {
                Button btnFrom = (Button) from;
                Button btnTo = (Button) to;

                if (btnTo instanceof AdsFlashButton) {
                    AdsFlashButton adsFlashButtonTo = (AdsFlashButton) btnTo;

                    if (btnFrom instanceof AdsFlashButton) {
                        AdsFlashButton adsFlashButtonFrom = (AdsFlashButton) btnFrom;
                        adsFlashButtonTo.setFlashEnabled(adsFlashButtonFrom.flashConfig.enabled);
                        adsFlashButtonTo.setFlashColor(adsFlashButtonFrom.getFlashColor());
                    } else {
                        // A plain source button gives no flash settings, so flashing is turned off
                        // instead of keeping the target's own setting.
                        adsFlashButtonTo.setFlashEnabled(false);
                    }
                }
            }
        }

        // Layout params and index are read before removal because both are lost once from leaves
        // its parent.
        ViewGroup.LayoutParams layoutParams = from.getLayoutParams();
        // Assumes from has a ViewGroup parent; a detached from makes this cast or removeView
        // call fail. to may have no parent yet.
        ViewGroup fromParent = (ViewGroup) from.getParent();
        ViewGroup toParent = (ViewGroup) to.getParent();
        // to must be detached from its own parent before addView, which rejects a view that
        // already has a parent.
        if (toParent != null) {
            toParent.removeView(to);
        }
        int indexInParent = fromParent.indexOfChild(from);

        fromParent.removeView(from);

        fromParent.addView(to, indexInParent);

        to.setLayoutParams(layoutParams);
        // to takes over the id so later lookups by copyFromId find the replacement.
        to.setId(copyFromId);
    }
}
