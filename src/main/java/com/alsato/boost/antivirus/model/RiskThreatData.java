/*
 * Adds packageName to the parcel after ThreatData's four fields, so the row survives being passed
 * between screens.
 */
package com.alsato.boost.antivirus.model;

import android.os.Parcel;

import androidx.annotation.DrawableRes;

/**
 * A row in the risk section. packageName is set for installed-app threats only.
 */
public class RiskThreatData extends ThreatData {
    public String packageName;

    public RiskThreatData(String name, String description, @DrawableRes int iconResId, int type) {
        super(name, description, iconResId, type);
    }

    /**
     * The read order must match writeToParcel: first the base fields, then packageName.
     * VirusRiskThreatData reads its own field only after this one.
     */
    public RiskThreatData(Parcel in) {
        super(in);
        this.packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(packageName);
    }

    public static final Creator<RiskThreatData> CREATOR = new Creator<RiskThreatData>() {
        @Override
        public RiskThreatData createFromParcel(Parcel in) {
            return new RiskThreatData(in);
        }

        @Override
        public RiskThreatData[] newArray(int size) {
            return new RiskThreatData[size];
        }
    };
}
