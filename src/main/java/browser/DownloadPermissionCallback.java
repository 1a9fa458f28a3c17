package browser;

import android.widget.Toast;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

import alsato.antivirus.boost.applock.R;
import permission.PermissionRequester;

/**
 * Starts a download the user confirmed once the storage permission asked for it is granted;
 * nothing is downloaded when it is refused.
 */
public final class DownloadPermissionCallback implements PermissionRequester.PermissionResultListener {
    public final WebBrowserActivity activity;
    public final String url;
    public final String mimeType;

    public DownloadPermissionCallback(WebBrowserActivity activity, String url, String mimeType) {
        this.activity = activity;
        this.url = url;
        this.mimeType = mimeType;
    }

    @Override
    public void onPermissionResult(boolean isGrantedAll) {
        // A refused permission or a closing screen ends here, so no toast is shown and no download
        // starts.
        if (!isGrantedAll || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity.getApplicationContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
        activity.getPresenter().downloadFile(url, mimeType);
    }
}
