/*
 * Handles two kinds of clicks, chosen by type. Code 0 toggles one screenshot's checkbox and hands
 * the new state for that single image to the screenshot presenter. Any other code handles the skip
 * button of the update dialog. There, it records the offered version code as skipped and clears
 * the downloaded APK, but only when the update controller says the version may be skipped, and it
 * always closes the dialog.
 */
package app.listener;

import android.content.Context;
import android.view.View;

import app.core2.PrefsStore;
import app.core2.ThLogger;
import db.ScreenshotModel;

import com.alsato.boost.common.ui.view.ImageCheckBox;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.welvelix.common.appupdate.UpdateController;
import com.welvelix.common.appupdate.UpdateDialogFragment;

import java.util.Collections;

public final class CheckOrSkipClickListener implements View.OnClickListener
{
    public final Object holder;
    public final Object data;
    /**
     * Selects which of the two actions runs; holder and data are cast according to it.
     */
    public final int type;

    public CheckOrSkipClickListener(int type, Object holder, Object data)
    {
        this.type = type;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View view)
    {
        switch (type)
        {
            case 0:
                ScreenshotMainActivity.GroupAdapter.ImageViewHolder imageViewHolder = (ScreenshotMainActivity.GroupAdapter.ImageViewHolder) holder;
                ScreenshotImage screenshotImage = (ScreenshotImage) data;
                ImageCheckBox imageCheckBox = imageViewHolder.checkBox;
                // The box is toggled first so that isChecked below already reflects the state
                // after this click.
                imageCheckBox.toggle();

                ScreenshotModel presenter = (ScreenshotModel) imageViewHolder.adapter.activity.getPresenter();
                // Wrapping the image in a singleton list lets the same bulk selection method
                // handle a single item.
                presenter.setImagesSelected(Collections.singletonList(screenshotImage), imageCheckBox.isChecked());
                break;
            default:
                UpdateDialogFragment updateDialogFragment = (UpdateDialogFragment) holder;
                UpdateController.VersionInfo versionInfo = (UpdateController.VersionInfo) data;

                UpdateController updateController = UpdateController.getInstance();
                ThLogger thLogger = UpdateController.logger;
                thLogger.logInfo("User clicked skip button");
                // Without an activity there is no application context to write preferences with,
                // so the skip is only logged as an error.
                if (updateDialogFragment.getActivity() == null)
                    thLogger.logError("dialogFragment or activity is null", null);
                else
                {
                    Context applicationContext = updateDialogFragment.getActivity().getApplicationContext();
                    // A version that is not skippable leaves preferences and any downloaded file
                    // untouched.
                    if (!updateController.isSkippable(versionInfo))
                        thLogger.logInfo("Version is not skippable, do nothing");
                    else
                    {
                        thLogger.logInfo("Version is skippable, reset update info and delete downloaded file");
                        long versionCode = versionInfo.versionCode;
                        PrefsStore prefsStore = updateController.preferences;
                        // Stores the skipped version code under "SkippedLatestVersionCode" and
                        // then removes the downloaded APK through the same PrefsStore.
                        prefsStore.putLong(versionCode, applicationContext, "SkippedLatestVersionCode");
                        UpdateController.clearDownloadedApk(applicationContext, prefsStore);
                    }
                }
                // Reached on every path of this branch, so the dialog closes even when nothing was
                // saved.
                updateDialogFragment.dismiss();
                break;
        }
    }
}
