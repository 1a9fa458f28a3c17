/*
 * Builds and refreshes the RemoteViews of a battery notification, in a collapsed and an expanded
 * layout. Each build turns the charge time or remaining time in milliseconds into zero-padded
 * hours and minutes, and picks a green, orange or red text and image from the BatteryLevelState
 * tier. It also pushes the battery image down by the missing charge and attaches three click
 * targets that open LandingActivity. The two views are built once, cached, and then changed in
 * place through updateViews. A single shared instance keeps only the application context.
 */
package app.brinotia;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alsato.boost.main.ui.activity.LandingActivity;

import alsato.antivirus.boost.applock.R;

import java.util.Locale;

public final class BrinoTiaManager {

    /**
     * Double-checked locking below needs the field to be volatile, so another thread never sees a
     * half-built instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BrinoTiaManager instance;
    public final Context context;
    public RemoteViews collapsedViews;
    public RemoteViews expandedViews;

    public BrinoTiaManager(Context context) {
        // Only the application context is kept, so the static instance holds no reference to the
        // caller's Activity or Service.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance. Every later context argument is ignored
     * once it exists.
     */
    public static BrinoTiaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BrinoTiaManager.class) {
                if (instance == null) {
                    instance = new BrinoTiaManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The arguments matter only on the first call. After that the cached views come back unchanged
     * whatever is passed, so later readings must go through updateViews with collapsed set to
     * false.
     */
    public final RemoteViews getExpandedViews(long chargeTime, float percent, boolean charging, long remainingTime) {
        if (this.expandedViews == null) {
            this.expandedViews = buildViews(charging, percent, chargeTime, remainingTime, R.layout.keep_notification_battery_toolbar, false);
        }
        return this.expandedViews;
    }

    /**
     * Same caching as the expanded views. Later changes must go through updateViews with collapsed
     * set to true, so the shorter height dimension is used.
     */
    public final RemoteViews getCollapsedViews(long chargeTime, float percent, boolean charging, long remainingTime) {
        if (this.collapsedViews == null) {
            this.collapsedViews = buildViews(charging, percent, chargeTime, remainingTime, R.layout.keep_notification_battery_toolbar_collapsed, true);
        }
        return this.collapsedViews;
    }

    /**
     * Shared by both getters. The layout and the collapsed flag must match, since collapsed picks
     * which height dimension scales the image padding.
     */
    public final RemoteViews buildViews(boolean charging, float percent, long chargeTime, long remainingTime, @LayoutRes int layoutId, boolean collapsed) {
        Context context = this.context;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
        int level = BatteryLevelState.getBatteryLevelState(percent);
        // A fixed US locale keeps the digits and percent text in ASCII whatever the device locale
        // is.
        Locale locale = Locale.US;
        // For example, a chargeTime of 5,400,000 ms gives 5,400,000 / 3,600,000 = 1, shown as
        // "01". The remainder 1,800,000 / 60,000 = 30 gives "30". Time past 99 hours still prints
        // in full, as in "120".
        String chargeHours = String.format(locale, "%02d", new Object[]{Long.valueOf(chargeTime / 3600000)});
        String chargeMinutes = String.format(locale, "%02d", new Object[]{Long.valueOf((chargeTime % 3600000) / 60000)});
        String remainingHours = String.format(locale, "%02d", new Object[]{Long.valueOf(remainingTime / 3600000)});
        String remainingMinutes = String.format(locale, "%02d", new Object[]{Long.valueOf((remainingTime % 3600000) / 60000)});
        // The battery image is pushed down in proportion to the missing charge
        int paddingTop = (int) (context.getResources().getDimension(collapsed ? R.dimen.keep_notification_battery_percent_collapsed_height : R.dimen.keep_notification_battery_percent_height) * ((100.0f - percent) / 100.0f));
        // A tier of 3 picks green and 2 picks orange. Any other value falls to red. The charging
        // flag picks between charge time and remaining time, which fill the hour and minute
        // placeholders of the HTML-formatted string.
        if (level == 3) {
            remoteViews.setTextViewText(R.id.tv_estimate_time, charging ? Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_green, new Object[]{chargeHours, chargeMinutes})) : Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_green, new Object[]{remainingHours, remainingMinutes})));
            remoteViews.setImageViewResource(R.id.iv_battery_percent, R.drawable.keep_img_battery_percent_green);
        } else if (level == 2) {
            remoteViews.setTextViewText(R.id.tv_estimate_time, charging ? Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_orange, new Object[]{chargeHours, chargeMinutes})) : Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_orange, new Object[]{remainingHours, remainingMinutes})));
            remoteViews.setImageViewResource(R.id.iv_battery_percent, R.drawable.keep_img_battery_percent_orange);
        } else {
            remoteViews.setTextViewText(R.id.tv_estimate_time, charging ? Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_red, new Object[]{chargeHours, chargeMinutes})) : Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_red, new Object[]{remainingHours, remainingMinutes})));
            remoteViews.setImageViewResource(R.id.iv_battery_percent, R.drawable.keep_img_battery_percent_red);
        }
        remoteViews.setViewPadding(R.id.iv_battery_percent, 0, paddingTop, 0, 0);
        remoteViews.setTextViewText(R.id.tv_estimate_title, charging ? context.getString(R.string.keep_text_tip_charging) : context.getString(R.string.text_tip_not_charging));
        // The percent is rounded to a whole number, so 42.6 shows as "43%".
        remoteViews.setTextViewText(R.id.tv_percent, String.format(locale, "%.0f%%", new Object[]{Float.valueOf(percent)}));
        // The charging icon's visibility follows the charging flag.
        remoteViews.setViewVisibility(R.id.iv_charging, charging ? 0 : 8);
        // The clean and app-manager intents share a component and an action and differ only in
        // extras. Extras do not count when PendingIntents are matched, so the distinct request
        // codes 100, 101 and 102 keep the three click targets from collapsing into one.
        Intent cleanIntent = new Intent(context, LandingActivity.class);
        cleanIntent.setAction("jump_feature");
        cleanIntent.putExtra("from_ui", "Toolbar");
        cleanIntent.putExtra("to_feature", "junk_clean");
        Intent appManagerIntent = new Intent(context, LandingActivity.class);
        appManagerIntent.setAction("jump_feature");
        appManagerIntent.putExtra("from_ui", "Toolbar");
        appManagerIntent.putExtra("to_feature", "app_manager");
        Intent mainIntent = new Intent(context, LandingActivity.class);
        mainIntent.putExtra("from_ui", "Toolbar");
        PendingIntent mainPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 100, mainIntent, 201326592);
        PendingIntent appManagerPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 101, appManagerIntent, 201326592);
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 102, cleanIntent, 201326592);
        remoteViews.setOnClickPendingIntent(R.id.v_main, mainPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.container_clean, cleanPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.container_app_manager, appManagerPendingIntent);
        return remoteViews;
    }

    /**
     * Repeats the per-reading part of buildViews on an existing RemoteViews. It leaves the click
     * intents as first attached. The caller must still push the changed views to the notification
     * for them to show.
     */
    public final void updateViews(@NonNull RemoteViews remoteViews, boolean charging, float percent, long chargeTime, long remainingTime, boolean collapsed) {
        int level = BatteryLevelState.getBatteryLevelState(percent);
        Locale locale = Locale.US;
        String chargeHours = String.format(locale, "%02d", new Object[]{Long.valueOf(chargeTime / 3600000)});
        String chargeMinutes = String.format(locale, "%02d", new Object[]{Long.valueOf((chargeTime % 3600000) / 60000)});
        String remainingHours = String.format(locale, "%02d", new Object[]{Long.valueOf(remainingTime / 3600000)});
        String remainingMinutes = String.format(locale, "%02d", new Object[]{Long.valueOf((remainingTime % 3600000) / 60000)});
        Context context = this.context;
        // The collapsed flag has to match the layout the views were built from. Otherwise the
        // padding is scaled by the other layout's height.
        int paddingTop = (int) (context.getResources().getDimension(collapsed ? R.dimen.keep_notification_battery_percent_collapsed_height : R.dimen.keep_notification_battery_percent_height) * ((100.0f - percent) / 100.0f));
        if (level == 3) {
            remoteViews.setTextViewText(R.id.tv_estimate_time, charging ? Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_green, new Object[]{chargeHours, chargeMinutes})) : Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_green, new Object[]{remainingHours, remainingMinutes})));
            remoteViews.setImageViewResource(R.id.iv_battery_percent, R.drawable.keep_img_battery_percent_green);
        } else if (level == 2) {
            remoteViews.setTextViewText(R.id.tv_estimate_time, charging ? Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_orange, new Object[]{chargeHours, chargeMinutes})) : Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_orange, new Object[]{remainingHours, remainingMinutes})));
            remoteViews.setImageViewResource(R.id.iv_battery_percent, R.drawable.keep_img_battery_percent_orange);
        } else {
            remoteViews.setTextViewText(R.id.tv_estimate_time, charging ? Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_red, new Object[]{chargeHours, chargeMinutes})) : Html.fromHtml(context.getString(R.string.keep_desc_estimate_time_red, new Object[]{remainingHours, remainingMinutes})));
            remoteViews.setImageViewResource(R.id.iv_battery_percent, R.drawable.keep_img_battery_percent_red);
        }
        remoteViews.setViewPadding(R.id.iv_battery_percent, 0, paddingTop, 0, 0);
        // This title uses a different charging string resource from the one buildViews sets.
        remoteViews.setTextViewText(R.id.tv_estimate_title, charging ? context.getString(R.string.text_tip_charging) : context.getString(R.string.text_tip_not_charging));
        remoteViews.setTextViewText(R.id.tv_percent, String.format(Locale.US, "%.0f%%", new Object[]{Float.valueOf(percent)}));
        remoteViews.setViewVisibility(R.id.iv_charging, charging ? 0 : 8);
    }
}
