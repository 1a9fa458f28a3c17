/*
 * Carries a title and a list of strings across a Parcel, writing and reading the two fields in the
 * same order.
 */
package com.alsato.boost.mireria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResidualFilesInfo implements Parcelable {

    public String title;
    public List<String> files;

    public ResidualFilesInfo() {

    }

    /**
     * Reads the fields in the order writeToParcel writes them, title first and then the list. If
     * either side changes its order, values are assigned to the wrong fields.
     */
    public ResidualFilesInfo(Parcel in) {
        title = in.readString();
        files = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(files);
    }

    public static final Creator<ResidualFilesInfo> CREATOR = new Creator<ResidualFilesInfo>() {
        @Override
        public ResidualFilesInfo createFromParcel(Parcel in) {
            return new ResidualFilesInfo(in);
        }

        @Override
        public ResidualFilesInfo[] newArray(int size) {
            return new ResidualFilesInfo[size];
        }
    };
}
