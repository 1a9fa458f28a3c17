/*
 * Decides whether to offer an update described by a VersionInfo, then shows the update dialog.
 * checkUpdate requires the server version code to be above this build's code (50409) and above the
 * last skipped code. It then clears saved downloaded-APK data and calls showUpdateDialog. That
 * method uses UpdateDialogFragment on a FragmentActivity and otherwise starts UpdateDialogActivity
 * with the info as an intent extra. Skip rules come from isSkippable, which needs listener to be
 * set. VersionInfo is Parcelable so it can travel in bundles and intents.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.config.ConfigArray;
import app.config.ConfigObject;

import java.io.File;

import billing.LicenseNames;

import app.core2.PrefsStore;
import app.core2.ThLogger;

public final class UpdateController {

    public static final ThLogger logger;
    /**
     * Key-value store that holds the skipped version code and the saved downloaded-APK fields.
     */
    public final PrefsStore preferences = new PrefsStore("UpdateController");
    /**
     * Must be set before isSkippable runs; the dialog also takes the Glide context from it.
     */
    public UpdateListener listener;


    static {
        logger = new ThLogger(ThLogger.decodeTag(""));
    }

    /**
     * Copies a config array into a String array of the same length. It returns null when the key
     * holds no array, and an empty array when the array is empty.
     */
    public static String[] getConfigStringArray(ConfigObject kv, String key) {
        ConfigArray array = kv.getArray(key);
        if (array == null) {
            return null;
        }

        String[] result = new String[array.length()];
        for (int i=0; i<array.length(); i++) {
            result[i] = array.getString(i);
        }

        return result;
    }

    public static volatile UpdateController instance;

    /**
     * Double-checked locking: the outer check avoids the lock once the instance exists, and the
     * inner check stops two threads from both constructing one. The volatile field makes the
     * finished object visible to other threads.
     */
    public static UpdateController getInstance() {
        if (instance == null) {
            synchronized (UpdateController.class) {
                if (instance == null) {
                    instance = new UpdateController();
                }
            }
        }

        return instance;
    }

    /**
     * Resets the two downloaded-APK version codes to 0 and the name and description to null. It
     * reads the saved path before clearing it so the file can still be found and deleted; a failed
     * delete is ignored.
     */
    public static void clearDownloadedApk(Context context, PrefsStore store) {
        // delete downloaded apk file and remove save data
        store.putLong(0L, context, "DownloadedApkVersionCode");
        store.putString(context, "DownloadedApkVersionName", null);
        store.putString(context, "DownloadedApkVersionDescription", null);
        store.putLong(0L, context, "DownloadedApkMinSkippableVersionCode");

        String path = store.getString(context, "DownloadedApkFilePath", null);
        if (path != null) {
            File f = new File(path);
            if (f.exists()) f.delete();
        }
        store.putString(context, "DownloadedApkFilePath", null);
    }

    public static void showUpdateDialog(Activity activity, VersionInfo info) {
        if (activity instanceof FragmentActivity) {
            // use DialogFragment
            UpdateDialogFragment ud = new UpdateDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("versionInfo", info);
            ud.setArguments(arguments);
            // When forceUpdate is false, the dialog can never be cancelled. When it is true, the
            // dialog stays cancellable unless ForceUpdate mode has a positive minimum above this
            // build. Example: a minimum of 50500 with build 50409 makes it not cancellable; a
            // minimum of 50000 keeps it cancellable.
            if (!info.forceUpdate) {
                ud.setCancelable(false);
            } else {
                UpdateController controller = getInstance();
                boolean skippable;
                if ("ForceUpdate".equalsIgnoreCase(info.unskippableMode) && info.minSkippableVersionCode>0) {
                    // Throws IllegalStateException if no listener has been set.
                    skippable = controller.isSkippable(info);
                } else {
                    skippable = true;
                }

                if (!skippable) {
                    ud.setCancelable(false); // disable cancel
                }
            }
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            ud.show(fm, "UpdateDialogFragment");
        } else {
            // use DialogActivity
            Intent intent = new Intent(activity, UpdateDialogActivity.class);
            // The host activity reads the extra "version_info", while the fragment path above uses
            // the argument key "versionInfo"; the two keys must stay matched with their readers.
            int value = UpdateDialogActivity.defaultValue;
            intent.putExtra("version_info", info);
            activity.startActivity(intent);
        }
    }

    /**
     * Shows the update dialog if the given version is newer than the installed one and has not been skipped.
     *
     * @param activity activity used to show the dialog
     * @param context context used to read and clear the saved update data
     * @param info version info from server
     */
    public void checkUpdate(Activity activity, Context context, VersionInfo info) {
        logger.logDebugText("Version from GTM: " + info.versionCode);
        // 50409 is the version code of this build
        if (info.versionCode <= 50409) {
            logger.logDebugText("No new version found");
            return;
        }

        PrefsStore store = preferences;

        // Defaults to 0 when nothing has been skipped, so any newer version passes the next check.
        long skippedVersionCode = store.getLong(0L, context, "SkippedLatestVersionCode");
        // Skipping hides every version up to and including the skipped code; a higher code shows
        // the dialog again.
        if (info.versionCode <= skippedVersionCode) {
            logger.logInfo("Version is skipped, skipped version code=" + skippedVersionCode);
            return;
        }
        logger.logInfo("Got new version from GTM, " + info.versionCode + "-" + info.versionName);
        // Modes 1 and 2 take the same path. Any other mode, including 0 (no mode parsed), is
        // logged and shows nothing.
        if (info.updateMode == 1) {
            clearDownloadedApk(context, store);
            showUpdateDialog(activity, info);
        } else if (info.updateMode == 2) {
            clearDownloadedApk(context, store);
            showUpdateDialog(activity, info);
        } else {
            logger.logError("Should not be here!", null);
        }
    }


    /**
     * Returns true when build 50409 is at least minSkippableVersionCode, so the default of 0 is
     * always skippable.
     */
    public boolean isSkippable(VersionInfo info) {
        if (listener == null) {
            throw new IllegalStateException("Not inited");
        }

        // compare the version code of this build with minSkippableVersionCode
        logger.logDebugText("versionCode: 50409, minSkippableVersionCode: " + info.minSkippableVersionCode);
        return 50409 >= info.minSkippableVersionCode;
    }

    /**
     * writeToParcel and the Parcel constructor must read and write the fields in exactly the same
     * order; a new field has to be added at the same position in both.
     */
    public static class VersionInfo implements Parcelable {

        /**
         * version code
         */
        public long versionCode;

        /**
         * version name
         */
        public String versionName;

        /**
         * descriptions of this version
         */
        public String[] descriptions;

        /**
         * the update mode
         */
        public int updateMode;

        /**
         * the min skippable versionCode
         */
        public long minSkippableVersionCode = 0;

        /**
         * the url to open
         */
        public String openUrl;

        /**
         * title shown on update dialog
         */
        public String title;

        /**
         * image which will show on update dialog
         */
        public String imageUrl;

        /**
         * Update by Google Play In-app update
         */
        public boolean isUpdateByGpForeground;

        /**
         * mode to disable skipping update
         */
        public String unskippableMode;

        /**
         * mode to control show frequency
         */
        public String frequencyMode;

        /**
         * Carried through the parcel, but left out of toString, as is forceUpdate.
         */
        public long timestamp;

        /**
         * False makes the update dialog not cancelable
         */
        public boolean forceUpdate;

        public VersionInfo() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        public VersionInfo(Parcel in) {
            versionCode = in.readLong();

            versionName = in.readString();

            descriptions = in.createStringArray();

            // The mode travels as a name string; null leaves updateMode at its default of 0.
            final String updateModeJson = in.readString();
            if (updateModeJson != null) {
                updateMode = LicenseNames.parseUpdateMode(updateModeJson);
            }

            minSkippableVersionCode = in.readLong();

            openUrl = in.readString();

            title = in.readString();

            imageUrl = in.readString();

            // Booleans travel as ints: 1 for true, 0 for false.
            isUpdateByGpForeground = in.readInt() == 1;

            unskippableMode = in.readString();

            frequencyMode = in.readString();

            timestamp = in.readLong();

            forceUpdate = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(versionCode);

            dest.writeString(versionName);

            dest.writeStringArray(descriptions);

            // Writing 0 as null makes the reader leave updateMode at 0, so the value survives the
            // round trip.
            dest.writeString(updateMode == 0 ? null : LicenseNames.getUpdateModeName(updateMode));

            dest.writeLong(minSkippableVersionCode);

            dest.writeString(openUrl);

            dest.writeString(title);

            dest.writeString(imageUrl);

            dest.writeInt(isUpdateByGpForeground ? 1 : 0);

            dest.writeString(unskippableMode);

            dest.writeString(frequencyMode);

            dest.writeLong(timestamp);

            dest.writeInt(forceUpdate ? 1 : 0);
        }

        /**
         * Parcelable requires CREATOR; getParcelable and getParcelableExtra use it to rebuild a
         * VersionInfo.
         */
        public static final Parcelable.Creator<VersionInfo> CREATOR = new Parcelable.Creator<VersionInfo>() {
            @Override
            public VersionInfo createFromParcel(Parcel in) {
                return new VersionInfo(in);
            }

            @Override
            public VersionInfo[] newArray(int size) {
                return new VersionInfo[size];
            }
        };

        @Override
        public String toString() {
            // Only the number of descriptions is printed, not their text.
            return "versionCode: " + versionCode + "\n" +
                    "versionName: " + versionName + "\n" +
                    "descriptions: " + (descriptions == null ? 0 : descriptions.length) + "\n" +
                    "updateMode: " + LicenseNames.getUpdateModeShortName(updateMode) + "\n" +
                    "minSkippableVersionCode: " + minSkippableVersionCode + "\n" +
                    "openUrl: " + openUrl + "\n" +
                    "imageUrl: " + imageUrl + "\n" +
                    "title: " + title + "\n" +
                    "isUpdateByGPForeground: " + isUpdateByGpForeground + "\n" +
                    "unskippableMode: " + unskippableMode + "\n" +
                    "frequencyMode: " + frequencyMode + "\n";
        }
    }

    public interface UpdateListener {

    }
}
