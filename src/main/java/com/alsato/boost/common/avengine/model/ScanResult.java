package com.alsato.boost.common.avengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Verdict for one app (packageName and APK md5) or one file (filePath). scanState is 2 once the
 * engine has judged the item and 1 while an app still waits for its verdict; score runs from 0
 * (clean) to 10, and above 6 the item is a threat.
 */
public class ScanResult implements Parcelable {
    public final boolean isApp;
    public final String packageName;
    public final String md5;
    public final String virusName;
    public final String filePath;
    public final int score;
    public final int scanState;
    /** Readable description of the threat, when one is known. */
    public String summary;

    /**
     * scanState is derived, not passed: score 0 with no virus name and no path gives 1, score 3
     * alone gives 2.
     */
    public ScanResult(boolean isApp, String packageName, String md5, String virusName, String filePath, int score) {
        this.isApp = isApp;
        this.packageName = packageName;
        this.md5 = md5;
        this.virusName = virusName;
        this.filePath = filePath;
        this.score = score;
        // An app record with neither verdict nor path is one still waiting to be scanned.
        this.scanState = (virusName != null || filePath != null || score != 0) ? 2 : 1;
    }

    /**
     * A judged app verdict.
     */
    public static ScanResult create(int score, String packageName, String md5, String virusName) {
        // Always state 2, even for score 0 with no virus name, where the public constructor would
        // give 1.
        return new ScanResult(true, packageName, md5, virusName, null, score, 2);
    }

    private ScanResult(boolean isApp, String packageName, String md5, String virusName, String filePath, int score, int scanState) {
        this.isApp = isApp;
        this.packageName = packageName;
        this.md5 = md5;
        this.virusName = virusName;
        this.filePath = filePath;
        this.score = score;
        this.scanState = scanState;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a change to one needs the
     * same change to the other.
     */
    public ScanResult(Parcel in) {
        // The flag travels as 1 or 0.
        this.isApp = in.readInt() != 0;
        this.packageName = in.readString();
        this.md5 = in.readString();
        this.virusName = in.readString();
        this.filePath = in.readString();
        this.score = in.readInt();
        this.scanState = in.readInt();
        this.summary = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isApp ? 1 : 0);
        dest.writeString(packageName);
        dest.writeString(md5);
        dest.writeString(virusName);
        dest.writeString(filePath);
        dest.writeInt(score);
        dest.writeInt(scanState);
        dest.writeString(summary);
    }

    @Override
    public int describeContents() {
        // No file descriptors inside, so no content flags.
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };

    @Override
    public String toString() {
        // md5, isApp and summary are left out.
        return "ScanResult{packageName=" + packageName + ", filePath=" + filePath + ", score=" + score
                + ", virusName=" + virusName + ", scanState=" + scanState + "}";
    }
}
