/*
 * Compound scan indicator: an inflated item of 50 dp square whose circle spins while a scan runs
 * and whose icon dims when it stops. It also shows a progress number and, through a 3D flip from
 * the scan layout to the result layout, a final count. Child views are looked up once in the
 * constructor and reused by every method.
 */
package app.scan2;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import alsato.antivirus.boost.applock.R;

import app.util2.DensityUtils;

public final class ScanView2 extends LinearLayout {
    public final Context context;
    public final ImageView circleView;
    public final ImageView iconView;
    public final RelativeLayout scanLayout;
    public final RelativeLayout resultLayout;
    public final TextView numView;
    public final FrameLayout progressLayout;
    public final TextView progressNumView;
    /**
     * One full turn per 1000 ms.
     */
    public final long animDuration = 1000;
    /**
     * Created lazily on the first startScan and reused afterwards, so repeated start and stop
     * cycles share one animator.
     */
    public ObjectAnimator rotateAnimator;

    public ScanView2(Context context) {
        super(context, null, 0);

        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflated without a parent and then added at a fixed 50 dp square, so the layout file's
        // own root size is not used.
        RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.view_item_scan, null);
        int dimension = DensityUtils.dpToPx(50.0f);
        addView(view, new LayoutParams(dimension, dimension));

        // These lookups find children of the inflated item, which works only because it was added
        // to this view just above.
        circleView = findViewById(R.id.iv_circle);
        iconView = findViewById(R.id.iv_icon);
        scanLayout = findViewById(R.id.rl_scan);
        resultLayout = findViewById(R.id.rl_result);
        numView = findViewById(R.id.tv_num);
        progressLayout = findViewById(R.id.fl_progress);
        progressNumView = findViewById(R.id.tv_progress_num);
    }

    public void startScan() {
        progressLayout.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        iconView.setAlpha(1.0f);

        // Built once: an endless linear rotation of the circle from 0 to 359 degrees, one turn per
        // animDuration.
        if (rotateAnimator == null) {
            rotateAnimator =
                ObjectAnimator.ofFloat(circleView, View.ROTATION, new float[] {0, 359});
            rotateAnimator.setDuration(animDuration);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // The isStarted check keeps a second startScan from restarting a spin that is already
        // running.
        if (rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stopScan() {
        circleView.setVisibility(View.GONE);
        iconView.setAlpha(0.4f);
        // Cancelling only a started animator makes stopScan harmless before any startScan.
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.cancel();
        }
    }

    @Deprecated
    public void setNumber(int number) {
        numView.setText(String.valueOf(number));

        // Whatever the local names suggest, the animator loaded from flip_anim_out runs on
        // scanLayout and the one from flip_anim_in runs on resultLayout; new animators are
        // inflated on every call.
        AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_in);
        AnimatorSet setLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_out);
        // Camera distance is scaled by screen density so the flip's perspective looks alike across
        // devices instead of appearing stretched.
        float scale = getResources().getDisplayMetrics().density * 1600;
        scanLayout.setCameraDistance(scale);
        resultLayout.setCameraDistance(scale);
        setLeftIn.setTarget(scanLayout);
        setRightOut.setTarget(resultLayout);
        setLeftIn.start();
        setRightOut.start();
        // resultLayout is made visible as the flip starts and is not hidden again anywhere in this
        // class.
        resultLayout.setVisibility(View.VISIBLE);
    }

    public void setProgressNum(int number) {
        progressNumView.setText(String.valueOf(number));
    }

    public void setProgressNumColor(@ColorInt int color) {
        progressNumView.setTextColor(color);
    }
}
