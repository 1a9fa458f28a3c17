/*
 * Handles the notification-permission card (type 0) and the speed-test card (any other type; the
 * fragment passes 1). The permission dialog is started only from an Activity: with any other
 * context the tap is logged and dropped. The speed test instead falls back to a NEW_TASK launch.
 */
package task.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.common.ui.activity.BindNotificationDialogActivity;
import com.alsato.boost.networkspeed.ui.activity.PrepareNetworkSpeedTestActivity;

import ui.card.BaseCardView;

public final class PermissionSpeedTestCardAction implements CardActionListener
{
	public final int actionType;
	public final ResultCardContext owner;

	public PermissionSpeedTestCardAction(ResultCardContext resultCardContext, int i)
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
				// The fragment offers this card only when its context is an Activity. This check
				// still guards the cast below, which would throw for any other context.
				if(!(context instanceof Activity))
				{
					ResultCardContext.LOG.error("Context must be Activity. Ignore Notification Permission card view.", null);
					return;
				}
				Activity activity = (Activity) context;
				// Started from the activity itself, so it opens in the caller's task and needs no
				// extra flag.
				activity.startActivity(new Intent(activity, BindNotificationDialogActivity.class));
				return;
			}
			default:
			{
				Context context = owner.context;
				Intent intent = new Intent(context, PrepareNetworkSpeedTestActivity.class);
				// Same rule as the other card actions: a launch from a non-Activity context needs
				// NEW_TASK.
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
