/*
 * Click handler that first removes the tip overlay and its receivers through
 * StoragePermissionHelper.dismiss. It then opens a guide dialog using the type in the stored
 * GuideConfig.
 */
package permission2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

public final class GuideClickListener implements View.OnClickListener {

    public final Context context;
    public final StoragePermissionHelper.Callback callback;
    public final StoragePermissionHelper.GuideConfig config;

    public GuideClickListener(Context context, StoragePermissionHelper.Callback callback,
                              StoragePermissionHelper.GuideConfig config) {
        this.context = context;
        this.callback = callback;
        this.config = config;
    }

    @Override
    public final void onClick(View view) {
        final Context c = context;

        // Dismiss runs before the launch, so the overlay and its receivers are gone when the guide
        // screen opens.
        StoragePermissionHelper.dismiss(c);

        StoragePermissionHelper.GuideConfig guide = config;
        String title = null;
        if (!TextUtils.isEmpty(title)) {
            CommonGuideDialogActivity.launchWithMessage(c, title);

        } else {
            // config must be non-null here, because guide.type is read without a check.
            CommonGuideDialogActivity.launchWithSayWhat(
                    guide.type,
                    c);
        }
    }
}
