/*
 * Carries one app's permission-group entry (package name, group name and an optional
 * PermissionState) through a Parcel, for example inside a Bundle. writeToParcel and the Parcel
 * constructor must use the same fields in the same order: two strings, then a presence flag, then
 * the permission code, granted and sensitive as ints, but only when the flag is 1.
 */
package com.alsato.boost.permissionmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.permission3.PermissionState;

public class AppPermissionViewModel implements Parcelable
{
    public static final Creator<AppPermissionViewModel> CREATOR = new Creator<AppPermissionViewModel>()
    {
        @Override
        public final AppPermissionViewModel createFromParcel(Parcel in)
        {
            return new AppPermissionViewModel(in);
        }

        @Override
        public final AppPermissionViewModel[] newArray(int size)
        {
            return new AppPermissionViewModel[size];
        }
    };

    public final String packageName;
    public final String permissionGroup;
    public final PermissionState permissionState;

    public AppPermissionViewModel(Parcel in)
    {
        packageName = in.readString();
        permissionGroup = in.readString();
        // The leading int is the presence flag from writeToParcel. When it is 0, nothing more was
        // written, so nothing more is read and permissionState stays null.
        permissionState = in.readInt() == 0 ? null
                : new PermissionState(in.readString(), in.readInt() != 0, in.readInt() != 0);
    }

    public AppPermissionViewModel(String packageName, String permissionGroup, PermissionState permissionState)
    {
        this.packageName = packageName;
        this.permissionGroup = permissionGroup;
        this.permissionState = permissionState;
    }

    /**
     * A missing state counts as not granted instead of throwing.
     */
    public boolean isGranted()
    {
        return permissionState != null && permissionState.granted;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final int hashCode()
    {
        // The hash depends only on the permission code, so entries for different packages with the
        // same code hash alike. With no state, a fixed constant is returned.
        if (permissionState != null)
        {
            return permissionState.permissionCode.hashCode();
        }
        return 67081517;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(packageName);
        dest.writeString(permissionGroup);
        dest.writeInt(permissionState == null ? 0 : 1);
        if (permissionState != null)
        {
            dest.writeString(permissionState.permissionCode);
            // Booleans are written as 1/0 ints because the constructor reads them back with != 0.
            dest.writeInt(permissionState.granted ? 1 : 0);
            dest.writeInt(permissionState.sensitive ? 1 : 0);
        }
    }
}
