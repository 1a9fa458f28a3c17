/*
 * Chooses and posts reminder notifications for the app's features and records each one it sends.
 * remindIfNeeded is the periodic path: it needs the user agreement flag and waits out a minimum
 * interval kept in the "notification_reminder" preferences. It then builds candidates through
 * createReminder, picks one at random among those allowed, and uses recentTypes to cancel older
 * reminder notifications. The send* methods cancel the notification under their own id, then post
 * or build a new one, skipping the interval and recentTypes. reportReminder turns a type number
 * into an analytics event through getTypeName.
 */
package app.jump;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import analytics.Analytics;
import app.config.PrefsManager;
import app.core2.ThLogger;
import news.NewsItem;
import app.notification.NotificationData;
import app.reminder.AppLockReminder;
import app.reminder.BatteryInfoReminder;
import app.reminder.ElviFenReminder;
import app.reminder.MireRiaReminder;
import app.reminder.NetworkTrafficReminder;
import app.reminder.PermissionManagerReminder;
import app.reminder.Remindable;
import app.reminder.ReminderBase;
import app.reminder.SimilarPhotosReminder;
import app.reminder.WifiSecurityReminder;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

public final class NotificationReminder {
    public static final ThLogger logger = ThLogger.forClass(NotificationReminder.class);
    
    @SuppressLint({"StaticFieldLeak"})
    public static volatile NotificationReminder instance;
    public final Context context;
    // Types of the most recently sent reminders; the oldest one is dismissed once two are kept
    public final LinkedList recentTypes = new LinkedList<>();

    /**
     * The unsynchronised null check keeps later calls cheap, and the second check inside the lock
     * stops two threads from each creating an instance. The context from the first call is the one
     * kept, and later arguments are ignored.
     */
    public static NotificationReminder getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationReminder.class) {
                if (instance == null) {
                    instance = new NotificationReminder(context);
                }
            }
        }
        return instance;
    }

    public NotificationReminder(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold on to an
        // Activity or Service.
        this.context = context.getApplicationContext();
    }

    /**
     * Runs one reminder round. It returns without sending when the agreement is not accepted, when
     * the interval has not passed, or when no candidate is left. Only a chosen reminder whose
     * isRemindNeeded returns true updates the analytics, last_remind_time and recentTypes.
     */
    public final void remindIfNeeded() {
        Context context = this.context;
        SharedPreferences mainPrefs = context.getSharedPreferences("main", 0);
        // A missing preferences file counts as not agreed, so nothing is reminded before consent.
        if (mainPrefs == null ? true : !mainPrefs.getBoolean("is_agreement_agreed", false)) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification_reminder", 0);
        // With no stored time the default -1 gives l = now + 1, which is far above any interval,
        // so the first reminder is not held back.
        long l = currentTimeMillis
                - (sharedPreferences != null ? sharedPreferences.getLong("last_remind_time", -1L) : -1L);
        long u = PrefsManager.getInstance().getLong(7200000L, "NotificationRemindInterval");
        // Stops only when 0 < l < u. If u is 7200000 ms (two hours), a reminder sent 30 minutes
        // ago gives l = 1800000 and the round ends. A zero or negative difference, from a clock
        // moved backwards, does not stop it. Setting always_notify_remind lets the round go on
        // anyway.
        if (l > 0L && l < u) {
            SharedPreferences alwaysPrefs = context.getSharedPreferences("main", 0);
            if (alwaysPrefs == null ? true : !alwaysPrefs.getBoolean("always_notify_remind", false)) {
                StringBuilder sb6 = new StringBuilder("Less than interval since last notification remind, interval: ");
                sb6.append(u);
                logger.logDebugText(sb6.toString());
                return;
            }
        }
        // Candidate types in this order; any null from createReminder is left out of the list.
        int[] types = {0, 4, 14, 15, 19, 16, 15};
        ArrayList arrayList = new ArrayList<>(7);
        ArrayList arrayList2 = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            ReminderBase remindKind = createReminder(types[i]);
            if (remindKind != null) {
                arrayList.add(remindKind);
            }
        }
        // Only reminders whose isRemindAllowed is true become candidates; the rest are just
        // logged.
        for (Remindable remindable : (ArrayList<Remindable>) arrayList) {
            if (remindable.isRemindAllowed()) {
                StringBuilder sb = new StringBuilder("Should remind for type: ");
                sb.append(remindable.getRemindType());
                logger.logDebugText(sb.toString());
                arrayList2.add(remindable);
                continue;
            }
            StringBuilder sb2 = new StringBuilder("Should not remind for type: ");
            sb2.append(remindable.getRemindType());
            logger.logDebugText(sb2.toString());
        }
        // With always_notify_remind set and no allowed candidate, one of all the created reminders
        // is forced, whatever its isRemindAllowed says.
        if (arrayList2.isEmpty()) {
            SharedPreferences alwaysPrefs = context.getSharedPreferences("main", 0);
            if (alwaysPrefs == null ? false : alwaysPrefs.getBoolean("always_notify_remind", false)) {
                logger.logDebugText("Always show remind, pick one");
                arrayList2.add((Remindable) arrayList.get(new Random().nextInt(arrayList.size())));
            }
        }
        int size = arrayList2.size();
        if (size == 0) {
            return;
        }
        Remindable remindable2;
        // A single candidate is used directly; otherwise every entry in the list has the same
        // chance.
        if (size == 1) {
            remindable2 = (Remindable) arrayList2.get(0);
        } else {
            remindable2 = (Remindable) arrayList2.get(new Random().nextInt(size));
            logger.logDebugText("Random choose type: " + remindable2.getRemindType());
        }
        // isRemindNeeded makes the final decision. When it returns false nothing below runs, so
        // last_remind_time is not restarted and the next round can try again at once.
        if (remindable2.isRemindNeeded()) {
            StringBuilder sb3 = new StringBuilder("Send notification remind, type: ");
            sb3.append(remindable2);
            logger.logDebugText(sb3.toString());
            reportReminder(remindable2.getRemindType());
            long currentTimeMillis2 = System.currentTimeMillis();
            SharedPreferences sharedPreferences2 = context.getSharedPreferences("notification_reminder", 0);
            SharedPreferences.Editor edit = sharedPreferences2 == null ? null : sharedPreferences2.edit();
            if (edit != null) {
                // Restarts the interval that the check at the top of this method measures.
                edit.putLong("last_remind_time", currentTimeMillis2);
                edit.apply();
            }
            int remindType = remindable2.getRemindType();
            LinkedList linkedList = this.recentTypes;
            // Worked example: with recentTypes [4, 14] and a new type 15, the 4 is polled and its
            // notification cancelled, leaving [14, 15]. If the new type were 4, nothing is
            // cancelled and the list becomes [14, 4].
            if (linkedList.size() >= 2) {
                int intValue = (Integer) linkedList.poll();
                if (remindType != intValue) {
                    // A fresh reminder of the old type is built only to get its notification id
                    // for the cancel.
                    ReminderBase remindKind2 = createReminder(intValue);
                    if (remindKind2 != null) {
                        StringBuilder sb4 = new StringBuilder("Dismiss notification for type: ");
                        sb4.append(intValue);
                        logger.logDebugText(sb4.toString());
                        NotificationManager notificationManager = (NotificationManager) remindKind2.context
                                .getApplicationContext().getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(remindKind2.getNotificationId());
                        }
                    }
                }
            }
            // Removing before adding keeps each type once and moves a repeated type to the newest
            // end.
            linkedList.remove(Integer.valueOf(remindable2.getRemindType()));
            linkedList.add(Integer.valueOf(remindable2.getRemindType()));
        }
    }

    /**
     * Maps a reminder type number to a new reminder bound to the application context. Unmapped
     * numbers give null, which callers must check.
     */
    public final ReminderBase createReminder(int i) {
        Context context = this.context;
        if (i == 0) {
            return new MireRiaReminder(context);
        }
        if (i == 4) {
            return new AppLockReminder(context);
        }
        if (i == 19) {
            return new NetworkTrafficReminder(context);
        }
        switch (i) {
            case 14:
                return new ElviFenReminder(context);
            case 15:
                return new SimilarPhotosReminder(context);
            case 16:
                return new WifiSecurityReminder(context);
            case 17:
                return new PermissionManagerReminder(context);
            default:
                return null;
        }
    }

    /**
     * Posts the junk-clean notification with the given title, first cancelling any earlier one
     * under the same id. A non-empty path is read as an APK archive so that its icon becomes the
     * large icon. When there is no package manager or the archive cannot be parsed, a placeholder
     * image is used instead.
     */
    public final void sendMireRiaNotification(String path, CharSequence charSequence) {
        Context context = this.context;
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(211109);
        }
        NotificationData notificationData = new NotificationData(charSequence, "");
        notificationData.text = context.getString(R.string.clean);
        if (TextUtils.isEmpty(path)) {
            notificationData.logo = R.drawable.keep_img_notification_clean_logo;
        } else {
            PackageManager packageManager = context.getPackageManager();
            Bitmap bitmap;
            if (packageManager != null && path != null) {
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(path, 1);
                if (packageArchiveInfo != null) {
                    ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                    // Pointing both source directories at the archive file lets PackageManager
                    // load the icon of an APK that is not installed.
                    applicationInfo.sourceDir = path;
                    applicationInfo.publicSourceDir = path;
                    Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
                    // A BitmapDrawable's own bitmap is used. Any other drawable is drawn onto a
                    // new ARGB_8888 bitmap of its intrinsic size.
                    if (applicationIcon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) applicationIcon).getBitmap();
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.ic_vector_default_placeholder);
                        }
                    } else {
                        bitmap = Bitmap.createBitmap(applicationIcon.getIntrinsicWidth(),
                                applicationIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        applicationIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        applicationIcon.draw(canvas);
                    }
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vector_default_placeholder);
                }
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_vector_default_placeholder);
            }
            notificationData.largeIcon = bitmap;
        }
        notificationData.smallIcon = R.drawable.keep_ic_notification_junk_clean_small;
        notificationData.title = "junk_clean";
        if (ReminderNotificationHelper.showReminderNotification(211109, context, notificationData)) {
            // Reported as type 10, "PackageClean", only when the helper reports the notification
            // as shown.
            reportReminder(10);
        }
    }

    /**
     * Defaults to enabled when the preference or the preferences file is missing.
     */
    public final boolean isApkInstallReminderEnabled() {
        boolean z;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("notification_reminder", 0);
        if (sharedPreferences != null) {
            z = sharedPreferences.getBoolean("apk_install_reminder_enabled", true);
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Cancels the battery notification for the given type and creates a new BatteryInfoReminder.
     * isRemindNeeded is called only when isRemindAllowed is true, and type 22 is reported only
     * when both hold.
     */
    public final void sendBatteryInfoNotification(int i) {
        StringBuilder sb = new StringBuilder("==> sendBatteryInfoNotification, type = ");
        sb.append(i);
        logger.logDebugText(sb.toString());
        Context context = this.context;
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext()
                .getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.cancel(230613);
        }
        BatteryInfoReminder batteryInfoReminder = new BatteryInfoReminder(context, i);
        if (batteryInfoReminder.isRemindAllowed() && batteryInfoReminder.isRemindNeeded()) {
            reportReminder(22);
        }
    }

    public final void sendNewsNotification(NewsItem newsItem, boolean z) {
        StringBuilder sb = new StringBuilder("==> sendNewsNotification, isDelayed: ");
        sb.append(z);
        logger.logDebugText(sb.toString());
        NotificationData notificationData = new NotificationData((String) newsItem.title, (String) newsItem.summary);
        notificationData.autoCancel = false;
        notificationData.smallIcon = R.drawable.keep_ic_notification;
        notificationData.title = "news";
        Bundle bundle = new Bundle();
        bundle.putString("news://news_title", (String) newsItem.title);
        bundle.putString("news://contnet_url", (String) newsItem.contentUrl);
        bundle.putString("news://tracking_id", (String) newsItem.trackingId);
        bundle.putBoolean("news://is_delayed", z);
        notificationData.extras = bundle;
        new Thread(new NewsNotificationTask(this, newsItem, notificationData, z)).start();
    }

    /**
     * Names used as content_type in analytics. Any number without a case, such as 1 or 18, gives
     * an empty string.
     */
    public static String getTypeName(int remindType) {
        switch (remindType) {
            case 0:
                return "MireRia";
            case 3:
                return "BatteryDrain";
            case 4:
                return "AppLock";
            case 5:
                return "SelmeMex";
            case 7:
                return "Clipboard";
            case 8:
                return "CysaRel";
            case 9:
                return "Antivirus";
            case 10:
                return "PackageClean";
            case 11:
                return "ChristmasSale";
            case 12:
                return "RealtimeScanAntivirus";
            case 13:
                return "VirusDBUpdate";
            case 14:
                return "ElviFen";
            case 15:
                return "SimilarPhotos";
            case 16:
                return "WifiSecurityScan";
            case 17:
                return "PermissionManager";
            case 19:
                return "NetworkTraffic";
            case 20:
                return "CalvoVia";
            case 21:
                return "News";
            case 22:
                return "BatteryInfo";
            default:
                return "";
        }
    }

    /**
     * Sends one notification_reminder event whose only parameter is the type name.
     */
    public static void reportReminder(int i) {
        Analytics analytics = Analytics.getInstance();
        HashMap hashMap = new HashMap<>();
        hashMap.put("content_type", getTypeName(i));
        analytics.sendEvent("notification_reminder", hashMap);
    }

    /**
     * Stores the value under frequency_junk_clean_reminder. Nothing is written when the
     * preferences file is unavailable.
     */
    public final void saveMireRiaFrequency(int i) {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("notification_reminder", 0);
        SharedPreferences.Editor editor;
        if (sharedPreferences == null) {
            editor = null;
        } else {
            editor = sharedPreferences.edit();
        }
        if (editor != null) {
            editor.putInt("frequency_junk_clean_reminder", i);
            editor.apply();
        }
    }
}
