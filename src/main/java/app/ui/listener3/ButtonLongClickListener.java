/*
 * On a long press, shows the stored message as a short toast just below the pressed view and
 * shifted left, then gives a brief vibration. Returning true marks the long press as consumed, so
 * no normal click follows it.
 */
package app.ui.listener3;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

public final class ButtonLongClickListener implements View.OnLongClickListener {
    public final TitleBar titleBar;
    public final CharSequence message;

    public ButtonLongClickListener(TitleBar titleBar,
                                   String message) {
        this.titleBar = titleBar;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);

        int mX = loc[0];
        int mY = loc[1];

        int margin = titleBar.getResources().getDimensionPixelOffset(R.dimen
                .th_menu_toast_offset_x);
        // The shift left by the x offset dimension is clamped at 0, so the toast never starts past
        // the left screen edge. For example, a view at x 20 with a 48 px offset gives x 0.
        mX -= margin;
        if (mX < 0) {
            mX = 0;
        }
        // The screen location is the view's top, so the view height plus the y offset moves the
        // toast below the view's bottom edge.
        mY += view.getHeight() + titleBar.getResources().getDimensionPixelOffset(R.dimen
                .th_menu_toast_offset_y);
        Toast toast = Toast.makeText(titleBar.getContext(), message,
                Toast.LENGTH_SHORT
        );
        toast.setGravity(Gravity.TOP | Gravity.LEFT, mX, mY);
        toast.show();

        Context context = titleBar.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // getSystemService can return null, in which case the vibration is skipped and the toast
        // still shows.
        if (vibrator != null) {
            vibrator.vibrate(50);
        }
        return true;
    }
}
