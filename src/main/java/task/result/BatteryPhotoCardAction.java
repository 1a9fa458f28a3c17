/*
 * Opens one of two screens when a result card is tapped. Action type 0 launches
 * BatteryInfoMainActivity, which the result fragment attaches to its battery card. Any other type
 * launches AlvaVelMainActivity, which the fragment attaches to its similar-photos card with type
 * 1.
 */
package task.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alsato.boost.batteryinfo.ui.activity.BatteryInfoMainActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;

import ui.card.BaseCardView;

public final class BatteryPhotoCardAction implements CardActionListener
{
	/**
	 * Picks the branch in onCardClick: 0 goes to the battery screen, and every other value takes
	 * the default branch.
	 */
	public final int actionType;
	/**
	 * Shared with every other card action of the same result page and supplies the context the
	 * activity is started from.
	 */
	public final ResultCardContext owner;

	public BatteryPhotoCardAction(ResultCardContext resultCardContext, int i)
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
				Intent intent = new Intent(context, BatteryInfoMainActivity.class);
				// Android refuses to start an activity from a non-Activity context, such as the
				// application context, unless FLAG_ACTIVITY_NEW_TASK is set.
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
				Intent intent = new Intent(context, AlvaVelMainActivity.class);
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
