/*
 * When the scan animation ends, stops the screen's other animators, resets the app icon and tries
 * to launch the selected game's activity in a new task. On success it posts a delayed follow-up
 * and records the launch time. If launching throws, the game is removed by a background task and
 * the error is logged.
 */
package app.listener2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import ads.admob.ActionDispatcher;

import app.core2.AsyncTaskExecutor;
import app.lantevik.task.RemoveGamesTask;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.activity.SelmeMexAnimActivity;

import java.util.ArrayList;
import java.util.List;

public final class GameAnimEndListener extends AnimatorListenerAdapter {

	public final SelmeMexAnimActivity activity;

	public GameAnimEndListener(SelmeMexAnimActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		super.onAnimationEnd(animator);
		// A closing activity is left alone, so nothing is launched from it.
		if (activity.isFinishing()) {
			return;
		}
		// Listeners are removed before cancel so that cancelling does not fire further end
		// callbacks on this screen.
		if (activity.animatorSet != null) {
			activity.animatorSet.removeAllListeners();
			activity.animatorSet.cancel();
		}
		if (activity.rotateAnimator != null) {
			activity.rotateAnimator.removeAllListeners();
			activity.rotateAnimator.cancel();
		}
		activity.scanImage.setVisibility(View.GONE);
		activity.appImage.setTranslationX(0.0f);
		activity.appImage.setTranslationY(0.0f);

		if (activity.gameApp == null) {
			activity.finish();
			return;
		}

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(activity.gameApp.packageName, activity.gameApp.activityName));

		// NEW_TASK starts the game in its own task rather than on this screen's stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);

			activity.handler.postDelayed(new androidx.core.widget.a_2(this, 8), 500);

			// These mark that a result should be shown later and record when the game started.
			activity.shouldShowResult = true;
			activity.startTime = System.currentTimeMillis();

		}

		catch (Exception ex) {
			// Any launch failure, such as a missing activity, removes that game from the list.
			final GameApp gameToRemove = activity .gameApp;
			final List<GameApp> gamesToRemove = new ArrayList<GameApp>();
			gamesToRemove.add(gameToRemove);

			// Remove these games
			RemoveGamesTask classRuning = new RemoveGamesTask(activity, gamesToRemove);
			activity.loadTask = classRuning;
			classRuning.listener = new ActionDispatcher(gameToRemove, 12);
			AsyncTaskExecutor.execute(classRuning, new Void[0]);
			SelmeMexAnimActivity.log.logError("Failed to open game, e: ", ex);
		}
	}
}
