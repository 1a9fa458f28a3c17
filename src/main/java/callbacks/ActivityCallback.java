package callbacks;

import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;

import config.BrowserConfig;
import widgets.TipPopup;

/**
 * What a screen does when one of its tips is closed; kind picks the screen and target is that
 * screen. Kind 21: the secure browser's "long press the bookmark button" tip, which is shown only
 * until the user has seen it once.
 */
public final class ActivityCallback implements TipPopup.Callback {
    public final Object target;
    public final int kind;

    public ActivityCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onTipDismissed() {
        switch (kind) {
            // Marks the tip as seen, so it is not shown again, and drops the activity's reference
            // to the popup.
            case 21: {
                WebBrowserActivity activity = (WebBrowserActivity) target;
                BrowserConfig.prefs.putBoolean(activity, "has_shown_bookmark_tip", true);
                activity.bookmarkTip = null;
                break;
            }
            // Any other kind throws, so a new kind needs its own case here.
            default:
                throw new IllegalArgumentException("Unknown tip callback kind: " + kind);
        }
    }
}
