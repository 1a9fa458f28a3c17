/*
 * Save button on the security question screen. A blank answer shakes the input and saves nothing.
 * Otherwise the trimmed question, and the trimmed answer passed through AnswerCipher.encrypt with
 * HashUtils.defaultSecret, are stored in AppLockPrefs. During first-run setup it then opens the
 * app lock main screen, and whenever something was saved it finishes the activity.
 */
package app.lock.listener;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.SecurityQuestionActivity;

import alsato.antivirus.boost.applock.R;

import app.lock.settings.AppLockPrefs;
import crypto.AnswerCipher;
import applock.HashUtils;

public final class SecurityQuestionSaveListener implements View.OnClickListener {
    private final SecurityQuestionActivity activity;

    public SecurityQuestionSaveListener(SecurityQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SecurityQuestionActivity activity = this.activity;
        // The answer is trimmed first, so an answer made only of spaces counts as blank.
        if(activity.answerInput.getText().toString().trim().isEmpty()) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.th_shake);
            activity.answerInput.startAnimation(animation);
            return;
        }

        String question = activity.questionView.getText().toString().trim();
        // The answer is trimmed before encryption, so " Blue " is stored the same as "Blue".
        String answer = activity.answerInput.getText().toString().trim();
        String answerHash = AnswerCipher.encrypt(HashUtils.defaultSecret, answer);
        AppLockPrefs prefs = AppLockPrefs.getInstance(activity);
        prefs.setSecurityQuestion(question, answerHash);

        if (activity.initAppLock) {
            activity.startActivity(new Intent(activity, AppLockMainActivity.class));
        }

        activity.finish();
    }
}
