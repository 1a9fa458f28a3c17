/*
 * Type 0 opens NetworkTrafficMainActivity, the fragment's network traffic card. Any other type
 * opens AppManagerActivity, the fragment's app manager card, which is built with 1. Both branches
 * start from the owner's context and add NEW_TASK when it is not an Activity.
 */
package task.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;

import ui.card.BaseCardView;

public final class TrafficAppManagerCardAction implements CardActionListener
{
	/**
	 * 0 selects network traffic; every other value takes the default branch.
	 */
	public final int actionType;
	public final ResultCardContext owner;

	public TrafficAppManagerCardAction(ResultCardContext resultCardContext, int i)
	{
		this.actionType = i;
		this.owner = resultCardContext;
	}

	@Override
	public final void onCardClick(BaseCardView cardView)
	{
		int actionType = this.actionType;
		ResultCardContext owner = this.owner;
		switch(actionType)
		{
			case 0:
			{
				Context context = owner.context;
				Intent intent = new Intent(context, NetworkTrafficMainActivity.class);
				// Required for starting an activity from a non-Activity context.
				if(!(context instanceof Activity))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return;
			}
			default:
			{
				Context context = owner.context;
				Intent intent = new Intent(context, AppManagerActivity.class);
				if(!(context instanceof Activity))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return;
			}
		}
	}
}
