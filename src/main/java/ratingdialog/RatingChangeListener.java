/*
 * Keeps a rate-stars dialog's face image and prompt text in step with its rating bar. The rating
 * is rounded to a whole star to pick one of five images. The prompt changes only on user input,
 * with a separate message at five stars.
 */
package ratingdialog;

import android.widget.RatingBar;
import android.widget.TextView;

import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import alsato.antivirus.boost.applock.R;

public final class RatingChangeListener implements android.widget.RatingBar.OnRatingBarChangeListener {

        public final BaseRateStarsDialogFragment dialog;
        public final TextView ratingText;

        public RatingChangeListener(BaseRateStarsDialogFragment dialog, TextView ratingText) {
            this.dialog = dialog;
            this.ratingText = ratingText;
        }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser){
            int defaultRating = BaseRateStarsDialogFragment.DEFAULT_RATING;
            // Math.round sends halves up, so 2.5 shows the three-star image and 4.4 shows the
            // four-star one.
            switch (Math.round(rating)) {
                // Cases one to four differ only in the image; each sets the general prompt, and
                // only when the user moved the bar.
                case 1:
                    dialog.expressionImage.setImageResource(R.drawable.th_img_vector_star1);
                    if (fromUser) {
                        ratingText.setText(R.string.th_dialog_msg_rate_stars);
                    }
                    break;
                case 2:
                    dialog.expressionImage.setImageResource(R.drawable.th_img_vector_star2);
                    if (fromUser) {
                        ratingText.setText(R.string.th_dialog_msg_rate_stars);
                    }
                    break;
                case 3:
                    dialog.expressionImage.setImageResource(R.drawable.th_img_vector_star3);
                    if (fromUser) {
                        ratingText.setText(R.string.th_dialog_msg_rate_stars);
                    }
                    break;
                case 4:
                    dialog.expressionImage.setImageResource(R.drawable.th_img_vector_star4);
                    if (fromUser) {
                        ratingText.setText(R.string.th_dialog_msg_rate_stars);
                    }
                    break;
                case 5:
                    dialog.expressionImage.setImageResource(R.drawable.th_img_vector_star5);
                    if (fromUser) {
                        ratingText.setText(R.string.th_dialog_msg_rate_stars_5_stars);
                    }
                    break;
                default:
                    // Any other rounded value, such as 0 for an empty bar, shows the five-star
                    // image and sets the general prompt even when the change did not come from the
                    // user.
                    dialog.expressionImage.setImageResource(R.drawable.th_img_vector_star5);
                    ratingText.setText(R.string.th_dialog_msg_rate_stars);
                    break;
            }
        }

}
