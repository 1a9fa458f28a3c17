/*
 * Immutable record of one photo in the recycle bin: a numeric id, the path it was deleted from, a
 * uuid and the deletion time. It implements Parcelable so it can travel in Intents and Bundles.
 */
package com.alsato.boost.alvavel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class RecycledPhoto implements Parcelable {

    public final long id;
    public final String sourcePath;
    public final String uuid;
    public final long deletedTime;

    public RecycledPhoto(long id, String sourcePath, String uuid, long deletedTime) {
        this.id = id;
        this.sourcePath = sourcePath;
        this.uuid = uuid;
        this.deletedTime = deletedTime;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them (long, string, string, long).
     * Changing one side without the other corrupts every field that follows.
     */
    public RecycledPhoto(Parcel in) {
        id = in.readLong();
        sourcePath = in.readString();
        uuid = in.readString();
        deletedTime = in.readLong();
    }

    @NonNull
    @Override
    public final String toString() {
        return "RecycledPhoto{" +
                "id=" + id +
                ", sourcePath='" + sourcePath + '\'' +
                ", uuid='" + uuid + '\'' +
                ", deletedTime=" + deletedTime +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(sourcePath);
        dest.writeString(uuid);
        dest.writeLong(deletedTime);
    }

    /**
     * The Parcelable contract requires this field; the platform uses it to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<RecycledPhoto> CREATOR = new Creator<RecycledPhoto>() {
        @Override
        public RecycledPhoto createFromParcel(Parcel in) {
            return new RecycledPhoto(in);
        }

        @Override
        public RecycledPhoto[] newArray(int size) {
            return new RecycledPhoto[size];
        }
    };
}
