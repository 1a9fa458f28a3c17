/*
 * Describes one launchable game by package and activity, with a label looked up on first use and a
 * sort key derived from it. It can be parceled between components, ordered for display and used as
 * an image-cache key through PackageKey. Identity rests only on package and activity, so label,
 * sortKey and checked never affect equality.
 */
package com.alsato.boost.selmemex.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import apputil.AppInstallUtils;

import encoding.StringCharsets;

import app.zalmenia.ZalmeNiaRepository;

import cache.PackageKey;

import java.security.MessageDigest;

public class GameApp implements PackageKey, Parcelable, Comparable {
    public final String packageName;
    public final String activityName;
    public String label;
    public String sortKey;
    /**
     * Not written to the parcel, so unparceled copies start unchecked.
     */
    public boolean checked = false;

    /**
     * Reads in the same order writeToParcel writes: package, activity, label. sortKey is not
     * parceled and stays null, so compareTo orders such a copy by its label.
     */
    public GameApp(Parcel in) {
        this.packageName = in.readString();
        this.activityName = in.readString();
        this.label = in.readString();
    }

    public GameApp(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(StringCharsets.CHARSET));
        }
    }

    @Override
    public final String getPackageName() {
        return packageName;
    }

    public final String getLabel(Context context) {
        // The lookup runs only while label is null. A failed lookup logs and leaves label null, so
        // the next call tries again. sortKey is set only for a non-empty label.
        if (label == null) {
            PackageManager packageManager = ZalmeNiaRepository.getInstance(context).packageManager;
            ComponentName componentName = new ComponentName(packageName, activityName);
            String activityLabel;
            try {
                activityLabel = packageManager.getActivityInfo(componentName, 0).loadLabel(packageManager).toString();
            } catch (Exception e) {
                ZalmeNiaRepository.logger.error(null, e);
                activityLabel = null;
            }
            label = activityLabel;
            if (!TextUtils.isEmpty(label)) {
                sortKey = AppInstallUtils.toSortKey(label);
            }
        }
        return label;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof GameApp
                && ((GameApp) obj).packageName.equals(packageName)
                && ((GameApp) obj).activityName.equals(activityName);
    }

    @Override
    public final int hashCode() {
        // Multiplies the two hashes, so objects that are equal under equals give equal products.
        // Both names must be non-null, as they must be in equals.
        int result = packageName.hashCode();
        result = activityName.hashCode() * result;
        return result;
    }

    @Override
    public final int compareTo(@NonNull Object o) {
        GameApp anotherApp = (GameApp) o;
        // Each side falls back from sortKey to label to packageName. For example, a parceled copy
        // with label "Chess" and no sortKey is keyed by "Chess". packageName must be non-null when
        // the other two are null.
        String key1 = sortKey != null ? sortKey : label != null ? label : packageName;
        String key2 = anotherApp.sortKey != null ? anotherApp.sortKey : anotherApp.label != null ? anotherApp.label : anotherApp.packageName;
        return key1.compareTo(key2);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(activityName);
        dest.writeString(label);
    }

    public static final Creator<GameApp> CREATOR = new Creator<GameApp>() {
        @Override
        public GameApp createFromParcel(Parcel in) {
            return new GameApp(in);
        }

        @Override
        public GameApp[] newArray(int size) {
            return new GameApp[size];
        }
    };
}
