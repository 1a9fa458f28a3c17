/*
 * Builds the RemoteViews content of a notification about a count of upgraded apps to scan, for
 * whatever layout id is passed to apply. The context comes from the shared NotificationReminder,
 * and the count is fixed when the object is built.
 */
package app.jump;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.arch.core.util.Function;

import alsato.antivirus.boost.applock.R;

public final class RemoteViewsFactory implements Function {
    public final NotificationReminder reminder;
    public final int upgradedAppCount;

    public RemoteViewsFactory(NotificationReminder reminder, int i) {
        this.reminder = reminder;
        this.upgradedAppCount = i;
    }

    @Override
    public final Object apply(Object obj) {
        Integer layoutId = (Integer) obj;
        Context context = this.reminder.context;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId.intValue());
        // The count is formatted into the string first, and the result is then parsed as HTML, so
        // markup in the resource shows as styled text.
        remoteViews.setTextViewText(R.id.tv_title, Html.fromHtml(context.getResources().getString(R.string.text_scan_upgraded_apps, Integer.valueOf(this.upgradedAppCount))));
        remoteViews.setImageViewResource(R.id.iv_logo, R.drawable.keep_ic_notification_antivirus);
        remoteViews.setTextViewText(R.id.btn_action, context.getString(R.string.scan));
        // 8 and 0 are View.GONE and View.VISIBLE, so the icon container is hidden on API 31 and
        // later.
        remoteViews.setViewVisibility(R.id.fl_icon, Build.VERSION.SDK_INT >= 31 ? 8 : 0);
        return remoteViews;
    }
}
