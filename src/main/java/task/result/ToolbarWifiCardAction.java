/*
 * Handles the notification-toolbar card (type 0) and the Wi-Fi security card (any other type; the
 * fragment passes 1). Turning the toolbar on saves the enabled flag in the application's toolbar
 * preferences, which is the flag the fragment checks before offering the card. It then starts
 * ToolbarService and removes the tapped card from its parent layout. The Wi-Fi branch only
 * launches WifiSecurityMainActivity.
 */
package task.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import app.singleton2.AppContextManager;
import app.util2.ForegroundServiceStarter;

import com.alsato.boost.toolbar.service.ToolbarService;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityMainActivity;

import ui.card.BaseCardView;

public final class ToolbarWifiCardAction implements CardActionListener
{
	public final int actionType;
	public final ResultCardContext owner;

	public ToolbarWifiCardAction(ResultCardContext resultCardContext, int i)
	{
		this.actionType = i;
		this.owner = resultCardContext;
	}

	@Override
	public final void onCardClick(BaseCardView cardView)
	{
		SharedPreferences.Editor editor;
		int actionType = this.actionType;
		ResultCardContext owner = this.owner;
		switch(actionType)
		{
			case 0:
			{
				// Uses the application context, matching the context through which the fragment
				// reads this preference.
				Context appContext = AppContextManager.getInstance(owner.context).appContext;
				SharedPreferences sp = appContext.getSharedPreferences("toolbar", 0);
				if(sp == null)
				{
					editor = null;
				}
				else
				{
					editor = sp.edit();
				}
				// The editor is null only if getSharedPreferences returned null. In that case the
				// flag is not saved but the service still starts.
				if(editor != null)
				{
					editor.putBoolean("notification_toolbar_enabled", true);
					editor.apply();
				}
				Intent intent = new Intent(appContext, ToolbarService.class);
				// After the service start, the tapped card is removed from its parent so the page
				// loses it at once. The cast requires that parent to be a ViewGroup.
				ForegroundServiceStarter.getInstance(appContext).startServiceInternal(intent, true, new androidx.constraintlayout.core.state.c_2(13));
				((ViewGroup) cardView.getParent()).removeView(cardView);
				return;
			}
			default:
			{
				Context context = owner.context;
				Intent intent = new Intent(context, WifiSecurityMainActivity.class);
				// NEW_TASK is added only for a non-Activity context, which Android requires for
				// such launches.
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
