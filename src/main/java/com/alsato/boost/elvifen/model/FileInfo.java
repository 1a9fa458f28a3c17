/*
 * A parcelable record of one scanned file: path, name, size, modification time, MIME type and a
 * mutable checked flag. Sorting by compareTo puts larger files first, and getDisplayName falls
 * back to the path's last segment when no name is stored.
 */
package com.alsato.boost.elvifen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FileInfo implements Comparable, Parcelable {

    public static final Creator<FileInfo> CREATOR = new Creator() {
        @Override
        public final FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public final FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
    public final long lastModified;
    public final long fileSize;
    public final String filePath;
    public final String fileName;
    public final String mimeType;
    /**
     * Not set by the field constructor, so it starts at 0 there; only the Parcel constructor
     * restores it.
     */
    public int checkedState;

    public FileInfo(final long fileSize, final long lastModified, final String filePath, final String fileName, final String mimeType) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastModified = lastModified;
        this.mimeType = mimeType;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them (path, size, name, time,
     * type, checked); changing one side without the other would shift every later value.
     */
    public FileInfo(final Parcel in) {
        this.filePath = in.readString();
        this.fileSize = in.readLong();
        this.fileName = in.readString();
        this.lastModified = in.readLong();
        this.mimeType = in.readString();
        this.checkedState = in.readInt();
    }

    @Override
    public final int compareTo(final Object object) {
        final FileInfo other = (FileInfo) object;
        // A positive difference means this file is larger and returns -1, so it sorts first: 10 MB
        // against 5 MB gives -1, 5 MB against 10 MB gives 1, equal sizes give 0.
        final long l =  this.fileSize - other.fileSize;
        if (l == 0) {
            return 0;
        } else if (l > 0) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String getDisplayName() {
        String displayName;
        displayName = this.fileName;
        // With no name, the text after the last slash is used: "/sdcard/a/b.mp4" gives "b.mp4"; a
        // path with no slash gives lastIndexOf -1, so substring(0) returns the whole path.
        if (TextUtils.isEmpty(displayName)) {
            displayName = this.filePath;
            displayName = displayName.substring(displayName.lastIndexOf("/") + 1);
        }
        return displayName;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileName);
        dest.writeLong(this.lastModified);
        dest.writeString(this.mimeType);
        dest.writeInt(this.checkedState);
    }
}
