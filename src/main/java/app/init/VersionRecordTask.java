/*
 * Records version and install facts in the private "main" preferences. On an upgrade it stores the
 * fixed current version code 50409 and the previous version passed in. On a fresh install it
 * stores the same code as the install version and resets channel_id to 0. It then writes "Global"
 * as the promotion source and asks the push manager to refresh its license subscription with
 * false.
 */
package app.init;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.core.ChannelHelper;
import app.core.CommonHelpers;
import app.push.PushManager;

public final class VersionRecordTask extends InitTask {
    @Override
    public final void recordLastVersion(Application app, int previousVer)
    {
        SharedPreferences p_ = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        // Each write opens its own editor and applies asynchronously; the null checks skip a write
        // rather than throw if no preferences or editor comes back.
        SharedPreferences.Editor ed_ = (p_ == null ? null : p_.edit());
        if (ed_ != null) {
            ed_.putInt("version_code", 50409);
            ed_.apply();
        }

        SharedPreferences prefs_ = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_ = (prefs_ == null ? null : prefs_.edit());

        if (editor_ != null) {
            editor_.putInt("last_version_code", previousVer);
            editor_.apply();
        }
    }

    @Override
    public final void recordFreshInstall(Application app)
    {
        SharedPreferences installPrefs = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = (installPrefs == null ? null : installPrefs.edit());
        if (editor != null) {
            editor.putInt("fresh_install_version_code", 50409);
            editor.apply();
        }

        SharedPreferences channelPrefs = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = (channelPrefs == null ? null : channelPrefs.edit());
        if (edit != null) {
            edit.putInt("channel_id", 0);
            edit.apply();
        }

        int newChannelId_ = ChannelHelper.resolveChannel(app);
        SharedPreferences lguSrc_ = app.getSharedPreferences("main", Context.MODE_PRIVATE);
        SharedPreferences.Editor lguS = (lguSrc_ == null ? null : lguSrc_.edit());
        if (lguS != null) {
            CommonHelpers.getGlobalName(newChannelId_);
            lguS.putString("promotion_source", "Global");
            lguS.apply();
        }

        PushManager pm = PushManager.getInstance(app);
        pm.refreshLicenseSubscription(false);
    }
}
