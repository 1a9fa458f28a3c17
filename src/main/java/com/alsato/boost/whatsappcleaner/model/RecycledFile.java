/*
 * Describes one file held in the recycle bin: its row id, the path it came from, the uuid naming
 * its stored copy, when it was deleted and its type. It crosses component boundaries as a Parcel
 * and prints a readable summary through toString.
 */
package com.alsato.boost.whatsappcleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class RecycledFile implements Parcelable {
    public final int fileType;
    public final long id;
    public final String sourcePath;
    public final String uuid;
    public final long deletedTime;

    public RecycledFile(long id, String sourcePath, String uuid, long deletedTime, int fileType) {
        this.id = id;
        this.sourcePath = sourcePath;
        this.uuid = uuid;
        this.deletedTime = deletedTime;
        this.fileType = fileType;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: id, sourcePath, uuid,
     * deletedTime, fileType.
     */
    public RecycledFile(Parcel in) {
        this.id = in.readLong();
        this.sourcePath = in.readString();
        this.uuid = in.readString();
        this.deletedTime = in.readLong();
        this.fileType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(sourcePath);
        dest.writeString(uuid);
        dest.writeLong(deletedTime);
        dest.writeInt(fileType);
    }

    public static final Creator<RecycledFile> CREATOR = new Creator<RecycledFile>() {
        @Override
        public RecycledFile createFromParcel(Parcel in) {
            return new RecycledFile(in);
        }

        @Override
        public RecycledFile[] newArray(int size) {
            return new RecycledFile[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // The id appears only when positive, so a record with id 0 prints starting at sourcePath:
        // and ends with the deletedTime value and no trailing comma.
        if (this.id > 0)
            sb.append("id: ").append(this.id).append(", ");
        sb.append("sourcePath: ").append(this.sourcePath).append(", ");
        sb.append("uuid: ").append(this.uuid).append(", ");
        sb.append("deletedTime: ").append(this.deletedTime);
        return sb.toString();
    }
}
