/*
 * One click listener serves four screens, and the int action code fixes both the handler and the
 * types that target and data are cast to. Code 0 opens the system app-details settings for a
 * network-traffic row. Code 1 shows a recycled screenshot full screen, code 2 drops a Wi-Fi entry
 * from the white list, and any other code clears the title bar's search text and forwards the
 * click. Objects that don't match their code fail with ClassCastException.
 */
package app.ui.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adtiny.core.AdManager;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.wifisecurity.ui.activity.WifiSecurityWhiteListActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.tasks.DispatchTask;

import alsato.antivirus.boost.applock.R;


import app.core2.CrashReporter;
import app.signature.SignatureKey;
import app.wifi.scan.WifiScanInfo;
import recyclebin.RecycledScreenshot;
import app.calvovia.ui.FullscreenScreenshotDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;
    public final Object data;

    public ActionClickListener(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        int defaultModeFlag;
        int resultCanceledChild;
        int action = this.action;
        Object data = this.data;
        Object target = this.target;
        // The action code selects which of several unrelated click handlers runs.
        switch (action) {
            case 0:
                NetworkTrafficAdapter networkTrafficAdapter = (NetworkTrafficAdapter) target;
                // For code 0 the data is the row's SignatureKey, and its package name picks the
                // app whose settings page opens.
                SignatureKey signatureKey = (SignatureKey) data;
                networkTrafficAdapter.getClass();
                String packageName = signatureKey.getPackageName();
                // An empty package name leaves nothing to open, so the click is ignored.
                if (!packageName.isEmpty()) {
                    NetworkTrafficAdapter.AdapterCallback listener = networkTrafficAdapter.listener;
                    NetworkTrafficMainActivity networkTrafficMainActivity =
                            (NetworkTrafficMainActivity) listener;
                    networkTrafficMainActivity.getClass();
                    AdManager.getInstance().getClass();
                    AdManager.skipNextAppOpenAd();
                    Object[] args = {packageName};
                    String logText = String.format("goAppDetailSettingActivity, packageName: %s",
                            args);
                    NetworkTrafficMainActivity.LOG.logDebugText(logText);
                    Intent intent =
                            new Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.fromParts("package", packageName, (String) null));
                    intent.addCategory("android.intent.category.DEFAULT");
                    String string =
                            networkTrafficMainActivity.getString(
                                    R.string.network_traffic_force_stop_tip);
                    try {
                        networkTrafficMainActivity.startActivity(intent);
                        Handler handler = new Handler(Looper.getMainLooper());
                        DispatchTask dispatchTask =
                                new DispatchTask(
                                        11,
                                        networkTrafficMainActivity,
                                        string);
                        // The tip text goes into a DispatchTask built with 11 and is posted 500 ms
                        // after startActivity returns. If startActivity throws, nothing is posted
                        // and the exception goes to CrashReporter instead.
                        handler.postDelayed(dispatchTask, 500L);
                    } catch (Exception exception) {
                        CrashReporter.getInstance().reportException(exception);
                    }
                }
                break;
            case 1:
                ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.ChildViewHolder viewHolder =
                        (ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.ChildViewHolder) target;
                RecycledScreenshot screenshot = (RecycledScreenshot) data;
                resultCanceledChild =
                        ScreenshotRecycleBinActivity.ScreenshotGroupAdapter.ChildViewHolder
                                .RESULT_CANCELED_CHILD;
                viewHolder.getClass();
                FullscreenScreenshotDialog dialog = new FullscreenScreenshotDialog();
                Bundle bundle = new Bundle();
                // The screenshot travels as a Serializable under svf:current_item, so
                // RecycledScreenshot has to stay Serializable for putSerializable to accept it.
                bundle.putSerializable("svf:current_item", screenshot);
                dialog.setArguments(bundle);
                dialog.showWithTag(
                        viewHolder.adapter.activity,
                        "RecycleBinScreenshotViewFragment");
                break;
            case 2:
                // A trusted network's remove button on the white-list screen.
                WifiSecurityWhiteListActivity whiteListActivity = (WifiSecurityWhiteListActivity) target;
                WifiScanInfo wifiScanInfo = (WifiScanInfo) data;
                whiteListActivity.getPresenter().removeFromWhiteList(wifiScanInfo);
                break;
            default:
                // Every code other than 0, 1 and 2 lands here, so a wrong code whose target isn't
                // a TitleBar fails on this cast.
                TitleBar titleBar = (TitleBar) target;
                TitleBar.SearchViews searchViews = (TitleBar.SearchViews) data;
                defaultModeFlag = TitleBar.DEFAULT_MODE_FLAG;
                titleBar.getClass();
                // The text is cleared first, so the right-button listener, if one is set, runs
                // after the field is already empty, and it gets the same view v as the original
                // click.
                searchViews.searchEdit.setText(null);
                View.OnClickListener onClickListener = titleBar.rightClickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                break;
        }
    }
}
