/*
 * Adds no fields of its own, so its parcel holds exactly ThreatData's name, description, icon and
 * type.
 */
package com.alsato.boost.antivirus.model;

import android.os.Parcel;

import androidx.annotation.DrawableRes;

/**
 * A row in the safe section ("no viruses detected", "clipboard clean", "realtime scan enabled").
 */
public class SafetyThreatData extends ThreatData {

    public SafetyThreatData(String name, String description, @DrawableRes int iconResId, int type) {
        super(name, description, iconResId, type);
    }

    public SafetyThreatData(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the row through the Parcel constructor. The result is still a SafetyThreatData, so
     * ThreatData.equals can match it with its original.
     */
    public static final Creator<SafetyThreatData> CREATOR = new Creator<SafetyThreatData>() {
        @Override
        public SafetyThreatData createFromParcel(Parcel in) {
            return new SafetyThreatData(in);
        }

        @Override
        public SafetyThreatData[] newArray(int size) {
            return new SafetyThreatData[size];
        }
    };
}
