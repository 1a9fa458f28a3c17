/*
 * Forwards a config-change type to AppLockMonitorService as a "config_changed" intent, started
 * through ForegroundServiceStarter. Nothing is sent unless the "lock_enabled" flag in the private
 * "app_lock" preferences is true. The type travels as a ConfigChangedData extra that parcels a
 * single int.
 */
package com.alsato.boost.applock.config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.constraintlayout.core.state.c_2;

import com.alsato.boost.applock.service.AppLockMonitorService;

import app.util2.ForegroundServiceStarter;

import app.core2.ThLogger;

public final class ConfigChangeController {
    public static final ThLogger LOG = ThLogger.forClass(ConfigChangeController.class);

    public static void notifyConfigChanged(int type, Context context) {
        // Only notify the service when app lock is enabled
        SharedPreferences sp = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        // A null preferences object or a missing key counts as disabled, so no intent is sent.
        boolean lockEnabled = sp != null && sp.getBoolean("lock_enabled", false);
        if (!lockEnabled) {
            return;
        }

        Intent intent = new Intent(context, AppLockMonitorService.class);
        intent.setAction("config_changed");
        // The type is wrapped in a Parcelable so the service can read it back from the intent
        // extra.
        intent.putExtra("config_changed_data", new ConfigChangedData(type));
        ForegroundServiceStarter.getInstance(context).startService(intent, new c_2(11));
    }

    /**
     * Carries one int across processes; writeToParcel and the Parcel constructor must read and
     * write fields in the same order.
     */
    public static class ConfigChangedData implements Parcelable {
        public final int changeType;

        public ConfigChangedData(int type) {
            this.changeType = type;
        }

        public ConfigChangedData(Parcel in) {
            // Reads the single int written by writeToParcel.
            changeType = in.readInt();
        }

        @Override
        public final int describeContents() {
            // No file descriptors are parceled, so no content flags are reported.
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(changeType);
        }

        /**
         * Android finds this creator by the static field name CREATOR when it rebuilds the extra
         * from a Parcel.
         */
        public static final Parcelable.Creator<ConfigChangedData> CREATOR = new Parcelable.Creator<ConfigChangedData>() {
            @Override
            public final ConfigChangedData createFromParcel(Parcel in) {
                return new ConfigChangedData(in);
            }

            @Override
            public final ConfigChangedData[] newArray(int size) {
                // Returns an array of nulls of the requested size, as Parcelable array creation
                // expects.
                return new ConfigChangedData[size];
            }
        };
    }
}
