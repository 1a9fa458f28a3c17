/*
 * Describes one backed-up APK file: app name, file path, backup time, version, size text, a state
 * value and a precomputed sort key. It travels between components as a Parcelable and acts as an
 * image cache key. Its identity is the APK path, used both for hashing and for the disk cache
 * digest.
 */
package com.alsato.boost.appmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import i7.CacheKey;

import java.security.MessageDigest;
import java.util.Locale;

import apputil.AppInstallUtils;

import encoding.StringCharsets;

public class BackupApk implements CacheKey, Parcelable {

    public static final Creator<BackupApk> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new BackupApk(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new BackupApk[i];
        }
    };
    public final String appName;
    public final String apkPath;
    public final String sortKey;
    public long backupTime;
    public String appVersion;
    public String apkSize;
    public int state;

    public BackupApk(String appName, String apkPath) {
        this.appName = appName;
        this.apkPath = apkPath;
        // appName must be non-null because it is upper-cased first. A key starting with a
        // non-letter gets a '#' prefix, so a converted key of "7ZIP" becomes "#7ZIP". A null key
        // falls back to the raw appName.
        String key = AppInstallUtils.toSortKey(appName.toUpperCase(Locale.getDefault()));
        if (key != null && key.length() > 0 && !Character.isLetter(key.charAt(0))) {
            key = "#".concat(key);
        }
        if (key != null) {
            this.sortKey = key;
        } else {
            this.sortKey = appName;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, sortKey last; changing one
     * order without the other mixes up the fields.
     */
    public BackupApk(Parcel parcel) {
        this.appName = parcel.readString();
        this.apkPath = parcel.readString();
        this.backupTime = parcel.readLong();
        this.appVersion = parcel.readString();
        this.apkSize = parcel.readString();
        this.state = parcel.readInt();
        this.sortKey = parcel.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeString(this.appName);
        parcel.writeString(this.apkPath);
        parcel.writeLong(this.backupTime);
        parcel.writeString(this.appVersion);
        parcel.writeString(this.apkSize);
        parcel.writeInt(this.state);
        parcel.writeString(this.sortKey);
    }

    @Override
    public final int hashCode() {
        // Only the path counts, so two entries with the same apkPath hash alike whatever their
        // other fields hold.
        return this.apkPath.hashCode();
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The digest takes the path's bytes in the shared charset, so cached icons are keyed per
        // APK file; a null path adds nothing.
        String str = this.apkPath;
        if (str != null) {
            messageDigest.update(str.getBytes(StringCharsets.CHARSET));
        }
    }


    @Override
    public final String getPath() {
        return this.apkPath;
    }
}
