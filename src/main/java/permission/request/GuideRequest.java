package permission.request;

import android.app.Activity;

import permission2.BasePermissionUtil;

/**
 * One permission guide of a type (1 floating window, 5 notification access, 8 usage access, 9
 * accessibility, 15 all-files access, others vendor pages), made by the vendor util that
 * handles it; screens keep it and request it on each tap.
 */
public final class GuideRequest {
    public final BasePermissionUtil util;
    public final int type;

    public GuideRequest(BasePermissionUtil util, int type) {
        this.util = util;
        this.type = type;
    }

    /**
     * Opens the settings page of this type with the vendor's guide.
     */
    public void request(Activity activity) {
        // Hands back to the util that made this request, so that vendor's page and guide serve the
        // type.
        util.openPermissionPage(activity, this);
    }
}
