package com.alsato.boost.antivirus.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

import java.util.Objects;

/**
 * One row of the scan result: name, description, icon and a type code that picks the action
 * (0 enable realtime protection, 1 clean clipboard, 2 uninstall app, 8 delete file; 4, 5 and 7
 * are safe items).
 */
public abstract class ThreatData implements Parcelable {
    public final String name;
    public final String description;
    @DrawableRes
    public final int iconResId;
    public final int type;

    public ThreatData(String name, String description, @DrawableRes int iconResId, int type) {
        this.name = name;
        this.description = description;
        this.iconResId = iconResId;
        this.type = type;
    }

    public ThreatData(Parcel in) {
        // Keep the order name, description, icon, type, matching writeToParcel. Subclasses append
        // their fields after these.
        this.name = in.readString();
        this.description = in.readString();
        this.iconResId = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeInt(iconResId);
        parcel.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two rows are the same threat when class, type and name match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ThreatData other = (ThreatData) o;
        // Description and icon are not compared, so the same threat with different text still
        // counts as equal.
        return type == other.type && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares, so equal rows always share a hash.
        return Objects.hash(name, type);
    }
}
