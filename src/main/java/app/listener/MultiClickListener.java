/*
 * Routes clicks from many screens through one listener: type picks the action and o is cast to the
 * screen it belongs to. Actions include opening the junk scan, refreshing the screenshot recycle
 * bin, and toggling the fullscreen title bar. Others show the browser menu, restore selected
 * photos with an analytics event, confirm cleaning of selected photos, close a screen, and switch
 * a title bar to view mode. The fallback opens the Play Store subscriptions page.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import analytics.Analytics;
import app.license.ui.LicenseUpgradeActivity;
import app.calvovia.ui.FullscreenScreenshotDialog;
import contract.ScreenshotRecycleBinModel;
import listadapter.GroupedRecyclerAdapter;
import photo.recycle.AlvaVel;
import photo.recycle.PhotoGroup;
import util.AppUtils;

import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenJunkMessageActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public final class MultiClickListener implements View.OnClickListener
{
    /**
     * Codes 0 to 7 map to the cases below; any other value makes o be treated as a
     * LicenseUpgradeActivity.
     */
    public final int type;
    public final Object o;

    public MultiClickListener(Object o, int type)
    {
        this.type = type;
        this.o = o;
    }

    @Override
    public void onClick(View view)
	{
		switch (this.type)
		{
			case 0:
				ScreenshotMainActivity screenshotActivity = (ScreenshotMainActivity) this.o;
		
				screenshotActivity.startActivity(new Intent(screenshotActivity, PrepareScanJunkActivity.class));
				// The scan screen is started before the current activity finishes, so the user
				// moves to it instead of returning to the screenshot list.
				screenshotActivity.finish();
				break;

			case 1:
				((ScreenshotRecycleBinModel) ((ScreenshotRecycleBinActivity) this.o).getPresenter()).refreshRecycledScreenshots();
				break;

			case 2:
				FullscreenScreenshotDialog fullscreenScreenshotDialog = (FullscreenScreenshotDialog) this.o;
				// Alpha above zero means the title bar is showing, so a tap fades it out;
				// otherwise it fades back in, and each branch also sets its own system UI
				// visibility value on the dialog's decor view.
				if (fullscreenScreenshotDialog.titleBar.getAlpha() > 0.0F)
				{
					fullscreenScreenshotDialog.titleBar.animate().alpha(0.0F).start();
					fullscreenScreenshotDialog.getDialog().getWindow().getDecorView().setSystemUiVisibility(5894);
				}
				else
				{
					fullscreenScreenshotDialog.titleBar.animate().alpha(1.0F).start();
					fullscreenScreenshotDialog.getDialog().getWindow().getDecorView().setSystemUiVisibility(5888);
				}
				break;

			case 3:
				((WebBrowserActivity) this.o).popupMenu.show();
				break;

			case 4:
				PhotoRecycleBinActivity photoRecycleBinActivity = (PhotoRecycleBinActivity) this.o;
				HashSet hashSet = photoRecycleBinActivity.adapter.selectedPhotos;
				// The selection set is passed to the presenter as is, and its size is then used
				// for the analytics range.
				photoRecycleBinActivity.getPresenter().restorePhotos(hashSet);
		
				Analytics analytics = Analytics.getInstance();
				HashMap hashMap = new HashMap<>();
				// formatCountRange turns the selection count into a range label for the
				// "restore_similar_photos" event.
				hashMap.put("range", AppUtils.formatCountRange(hashSet.size()));
				analytics.sendEvent("restore_similar_photos", hashMap);
				break;

			case 5:
				AlvaVelMainActivity alvaVelActivity = (AlvaVelMainActivity) this.o;
		
				GroupedRecyclerAdapter adapter = alvaVelActivity.adapter;
				// Collecting into a set means a photo selected in more than one group is counted
				// and sized once; for example, one 2 MB photo selected in two groups gives count 1
				// and size 2 MB.
				HashSet photos = new HashSet<>();
				int groupCount = adapter.groups.size();
				for (int k = 0; k < groupCount; ++k)
					photos.addAll(((PhotoGroup) adapter.getGroup(k)).selectedPhotos);
		
				Iterator<AlvaVel> iterator = photos.iterator();
				long totalSize = 0L;
		
				while (iterator.hasNext())
					totalSize += iterator.next().size;
		
				int count = photos.size();
		
				AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment dialogFragment = new AlvaVelMainActivity.ConfirmCleanPhotosDialogFragment();
				Bundle bundle = new Bundle();
				// clean_group false, together with the count and total byte size, tells the
				// confirm dialog that this clean covers the current selection.
				bundle.putBoolean("clean_group", false);
				bundle.putInt("count", count);
				bundle.putLong("size", totalSize);
				dialogFragment.setArguments(bundle);
		
				dialogFragment.showWithTag(alvaVelActivity, "ConfirmCleanPhotosDialogFragment");
				break;

			case 6:
				((WhatsGarriRenJunkMessageActivity) this.o).finish();
				break;

			case 7:
				((TitleBar)this.o).setTitleMode(TitleBar.TitleMode.View);
				break;

			default:
				// The activity is used only as a Context to launch a VIEW intent for the
				// subscriptions page.
				Context context = (LicenseUpgradeActivity) this.o;
		
				context.startActivity(new Intent("android.intent.action.VIEW",Uri.parse("https://play.google.com/store/account/subscriptions")));
				break;
		}
    }

}
