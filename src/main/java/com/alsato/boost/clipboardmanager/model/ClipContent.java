/*
 * A clipboard entry holding an id, a capture time and the copied text, which can travel inside an
 * Intent as a Parcelable. ClipboardManagerActivity puts it in an extra, and
 * ClipboardManagerContentActivity reads it back.
 */
package com.alsato.boost.clipboardmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ClipContent implements Parcelable {
    /**
     * Left mutable with a default of 0, which is also the value the two-argument constructor
     * passes.
     */
    public long id = 0;
    public final long timestamp;
    public final String text;

    public ClipContent(long id, String text, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
        this.text = text;
    }

    public ClipContent(long timestamp, String text) {
        this(0, text, timestamp);
    }

    @NonNull
    @Override
    public String toString() {
        return "Timestamp: " + this.timestamp + ", text: " + this.text;
    }


    /**
     * Reads the fields in the same order writeToParcel writes them (id, timestamp, text); changing
     * one order without the other gives back a corrupted object.
     */
    public ClipContent(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeString(text);
    }

    @SuppressWarnings("unused")
    public static final Creator<ClipContent> CREATOR = new Creator<ClipContent>() {
        @Override
        public ClipContent createFromParcel(Parcel in) {
            return new ClipContent(in);
        }

        @Override
        public ClipContent[] newArray(int size) {
            return new ClipContent[size];
        }
    };
}
