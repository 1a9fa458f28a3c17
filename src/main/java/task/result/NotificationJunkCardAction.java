/*
 * Turns taps on three of the result page's cards into activity launches. The fragment builds it
 * with type 0 for the notification-clean card, 1 for the storage card and 2 for the auto boost
 * card. Each branch starts its activity from the owner's context and adds NEW_TASK when that
 * context is not an Activity.
 */
package task.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.main.ui.activity.EnableFeaturesActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaGuideActivity;

import ui.card.BaseCardView;

public final class NotificationJunkCardAction implements CardActionListener
{
	/**
	 * 0 opens TelsaRaGuideActivity and 2 opens EnableFeaturesActivity. Any other value, including
	 * the storage card's 1, opens PrepareScanJunkActivity.
	 */
	public final int actionType;
	public final ResultCardContext owner;

	public NotificationJunkCardAction(ResultCardContext resultCardContext, int i)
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
				Intent intent = new Intent(context, TelsaRaGuideActivity.class);
				// The flag is needed only when the context is not an Activity, because Android
				// rejects such launches without it.
				if(!(context instanceof Activity))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return;
			}
			case 2:
			{
				// The result page's auto boost card: the offer to turn it on.
				Context context = owner.context;
				Intent intent = new Intent(context, EnableFeaturesActivity.class);
				if(!(context instanceof Activity))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return;
			}
			// The storage card's clean button arrives here with type 1.
			default:
			{
				Context context = owner.context;
				Intent intent = new Intent(context, PrepareScanJunkActivity.class);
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
