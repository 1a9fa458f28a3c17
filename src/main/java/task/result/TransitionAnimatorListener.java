/*
 * Follows the fragment's transition animation. Start sets the transitioning flag; end clears it
 * and swaps the transition OK icon and background for the result icon that onActivityCreated left
 * invisible. The fragment's views must already have been looked up in onActivityCreated before the
 * animation ends.
 */
package task.result;

import android.view.View;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TransitionAnimatorListener extends AnimatorListenerAdapter
{
	/**
	 * The fragment whose views and flag this listener changes.
	 */
	public final TaskResultFragment fragment;

	public TransitionAnimatorListener(TaskResultFragment taskResultFragment)
	{
		super();
		this.fragment = taskResultFragment;
	}

	@Override
	public final void onAnimationEnd(Animator animator)
	{
		TaskResultFragment taskResultFragment = this.fragment;
		// The transition views leave and the result icon shows.
		taskResultFragment.transitionOkView.setVisibility(View.GONE);
		taskResultFragment.resultIconView.setVisibility(View.VISIBLE);
		taskResultFragment.transitionBackgroundView.setVisibility(View.GONE);
		taskResultFragment.transitioning = false;
	}

	@Override
	public final void onAnimationStart(Animator animator)
	{
		TaskResultFragment taskResultFragment = this.fragment;
		// Marks the transition as running for as long as the animation lasts.
		taskResultFragment.transitioning = true;
	}
}
