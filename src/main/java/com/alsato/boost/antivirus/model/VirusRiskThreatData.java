package com.alsato.boost.antivirus.model;

import android.os.Parcel;

import androidx.annotation.DrawableRes;

/**
 * A detected virus: name is the package name of an app (type 2) or the path of a file (type 8);
 * virusName is the engine's verdict.
 */
public class VirusRiskThreatData extends RiskThreatData {
    public final String virusName;

    public VirusRiskThreatData(String name, String virusName, String description, @DrawableRes int iconResId, int type) {
        super(name, description, iconResId, type);
        this.virusName = virusName;
        // Only file threats (type 8) leave packageName null, because their name is a path, not a
        // package.
        if (type != 8) {
            this.packageName = name;
        }
    }

    public VirusRiskThreatData(Parcel in) {
        super(in);
        // Read last because writeToParcel writes virusName after the RiskThreatData fields.
        // packageName comes back from the parcel, not from the constructor rule.
        this.virusName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(virusName);
    }

    public static final Creator<VirusRiskThreatData> CREATOR = new Creator<VirusRiskThreatData>() {
        @Override
        public VirusRiskThreatData createFromParcel(Parcel in) {
            return new VirusRiskThreatData(in);
        }

        @Override
        public VirusRiskThreatData[] newArray(int size) {
            return new VirusRiskThreatData[size];
        }
    };
}
