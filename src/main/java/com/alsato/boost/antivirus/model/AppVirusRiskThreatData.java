/*
 * Represents a flagged installed app as threat data that also acts as a cache key. The disk cache
 * digest is fed only the package name's bytes, so entries for the same package share a key.
 */
package com.alsato.boost.antivirus.model;

import android.os.Parcel;

import androidx.annotation.NonNull;

import cache.PackageKey;

import java.security.MessageDigest;

import encoding.StringCharsets;

public class AppVirusRiskThreatData extends VirusRiskThreatData implements PackageKey {

    public final String extraData;

    public AppVirusRiskThreatData(String packageName, String name, String extraData) {
        // extraData goes to the parent and is also kept here. writeToParcel appends it after
        // whatever the parent writes.
        super(packageName, name, extraData, 0, 2);
        this.extraData = extraData;
    }

    @Override
    public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(this.packageName.getBytes(StringCharsets.CHARSET));
    }

    @Override
    public final String getPackageName() {
        return this.packageName;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.extraData);
    }
}
