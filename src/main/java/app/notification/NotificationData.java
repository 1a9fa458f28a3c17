/*
 * Carries the content and appearance of one notification to be built: text, icons, picture, extras
 * and auto-cancel, which defaults to true.
 */
package app.notification;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public final class NotificationData {
    public String title;
    public String text;
    @DrawableRes public int smallIcon;
    public Bitmap largeIcon;
    public Bitmap bigPicture;
    @DrawableRes public int logo;
    public Bundle extras;
    public boolean autoCancel = true;
    @NonNull public final CharSequence contentTitle;
    @NonNull public final CharSequence contentText;

    /**
     * Only contentTitle and contentText are set here; every other field keeps its default until
     * the caller assigns it.
     */
    public NotificationData(@NonNull CharSequence title, @NonNull String text) {
        this.contentTitle = title;
        this.contentText = text;
    }
}
