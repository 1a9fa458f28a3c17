/*
 * Routes each animation frame to one of four screens, chosen by the type code given at
 * construction, and writes the animated value into that screen's widgets. The target is cast to
 * the class matching the type, so both constructor arguments must agree.
 */
package app.listener2;

import android.animation.ValueAnimator;

import com.alsato.boost.selmemex.ui.activity.SelmeMexAnimActivity;
import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;
import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import java.util.Locale;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {

	public final int type;
	public final Object target;

	public AnimatorUpdateHandler(Object object, int type) {
		this.type = type;
		this.target = object;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {

		// Type 0 drives the scan screen, 1 the size text, 2 the progress button, and any other
		// value the rating bar.
		switch (type) {
			case 0:
				SelmeMexAnimActivity activity = (SelmeMexAnimActivity) target;

				// The animated Float is scaled to a whole percent and truncated, so 0.427 becomes
				// "42%".
				String text = (String.valueOf((int) (0.0F + ((Float) valueAnimator.getAnimatedValue()).floatValue() * (1.0F - 0.0F) * 100.0F))) + "%";

				activity.percentageText.setText(text);
				// Fraction 0..1 maps to alpha 0..255; for example, 0.5 gives 127.
				activity.appImage.setImageAlpha((int) (valueAnimator.getAnimatedFraction() * 255.0f));
				break;

			case 2:
				InitEngineActivity activity2 = (InitEngineActivity) target;

				int value2 = (int) ((Float) valueAnimator.getAnimatedValue()).floatValue();
				activity2.progressButton.setProgress(value2);
				break;

			case 1:
				CleanJunkActivity activity3 = (CleanJunkActivity) target;
				// Locale.US keeps a dot as the decimal separator; 3.14159 shows as "3.14".
				String text2 = String.format(Locale.US, "%.2f", (Float) valueAnimator.getAnimatedValue());
				activity3.sizeText.setText(text2);

				break;


			default:
				BaseRateStarsDialogFragment dialog = (BaseRateStarsDialogFragment) target;
				// This branch expects an Integer-valued animator; a Float value would fail the
				// cast.
				int rating = ((Integer) valueAnimator.getAnimatedValue()).intValue();
				dialog.ratingBar.setRating(rating);
				break;

		}
	}
}
