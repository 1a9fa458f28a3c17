package task.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Tracks the transition animation on the fragment and swaps the views when it ends.
 */
public final class TransitionAnimatorListener extends AnimatorListenerAdapter
{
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
		// 8 is GONE and 0 is VISIBLE: the transition views leave and the result icon shows.
		taskResultFragment.transitionOkView.setVisibility(8);
		taskResultFragment.resultIconView.setVisibility(0);
		taskResultFragment.transitionBackgroundView.setVisibility(8);
		taskResultFragment.transitioning = false;
	}

	@Override
	public final void onAnimationStart(Animator animator)
	{
		TaskResultFragment taskResultFragment = this.fragment;
		taskResultFragment.transitioning = true;
	}
}
