/*
 * Holds one file's type, path, name, size and modification time, orders instances newest first,
 * and lets them travel between Android components as a Parcel. The File reference is not parceled,
 * so a copy rebuilt from a Parcel has file set to null.
 */
package com.alsato.boost.whatsappcleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileInfo implements Comparable, Parcelable
{
    public File file;
    public final int fileType;
    public final String path;
    public final String name;
    public final long size;
    public final long modifiedTime;

    public FileInfo(File file, int fileType, String path, String name, long size, long modifiedTime) {
        this.file = file;
        this.fileType = fileType;
        this.path = path;
        this.name = name;
        this.size = size;
        this.modifiedTime = modifiedTime;
    }

    /**
     * Reads in the same order writeToParcel writes, so changing one order without the other shifts
     * values into the wrong fields.
     */
    public FileInfo(Parcel in) {
        path = in.readString();
        size = in.readLong();
        name = in.readString();
        modifiedTime = in.readLong();
        fileType = in.readInt();
    }

    // Newest first, ties ordered by path
    public int compareTo(Object o) {
        FileInfo e = (FileInfo) o;
        // Example: 200 here and 100 there gives k = 100, so the method returns -1 and this newer
        // entry sorts first.
        final long k = modifiedTime - e.modifiedTime;
        if (k > 0)
            return -1;
        else if (k < 0)
            return 1;
        else
            return path.compareTo(e.path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeLong(modifiedTime);
        dest.writeInt(fileType);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
