/*
 * Holds fixed sets of Android permission names, each built by double-brace initialisation as an
 * anonymous HashSet subclass. It also holds sensitivePermissionGroups, which pairs eleven of those
 * sets with bit indices 0 to 10. In AppPermissionData only sensitivePermissionGroups is read.
 * There, each requested permission is matched against the groups to build a mask and count per
 * app, and to split one app's permissions into sensitive and normal.
 */
package app.permission2;

import app.permission3.PermissionGroup;

import java.util.HashSet;

public final class PermissionGroups {

    /**
     * Not part of sensitivePermissionGroups; camera matching there uses cameraOnlyPermissions.
     */
    public static final HashSet<String> cameraPermissions = new HashSet<String>() {{
        add("android.permission.CAMERA");
        add("android.permission.QUERY_ALL_PACKAGES");
        add("android.permission.ACCESS_COARSE_LOCATION");
        add("android.permission.ACCESS_FINE_LOCATION");
        add("android.permission.ACCESS_BACKGROUND_LOCATION");
        add("android.permission.RECEIVE_BOOT_COMPLETED");
    }};

    /**
     * Not part of sensitivePermissionGroups. Storage permissions alone therefore set no bit and
     * are listed as normal in AppPermissionData.
     */
    public static final HashSet<String> storagePermissions = new HashSet<String>() {{
        add("android.permission.READ_EXTERNAL_STORAGE");
        add("android.permission.WRITE_EXTERNAL_STORAGE");
        add("android.permission.MANAGE_EXTERNAL_STORAGE");
    }};

    /**
     * Group 5 below; ACCESS_MEDIA_LOCATION also sets the location bit.
     */
    public static final HashSet<String> locationPermissions = new HashSet<String>() {{
        add("android.permission.ACCESS_COARSE_LOCATION");
        add("android.permission.ACCESS_FINE_LOCATION");
        add("android.permission.ACCESS_BACKGROUND_LOCATION");
        add("android.permission.ACCESS_MEDIA_LOCATION");
    }};

    public static final HashSet<String> cameraOnlyPermissions = new HashSet<String>() {{
        add("android.permission.CAMERA");
    }};

    public static final HashSet<String> microphonePermissions = new HashSet<String>() {{
        add("android.permission.RECORD_AUDIO");
    }};

    public static final HashSet<String> bootPermissions = new HashSet<String>() {{
        add("android.permission.RECEIVE_BOOT_COMPLETED");
    }};

    /**
     * Group 4 below, so GET_ACCOUNTS counts as a contacts permission.
     */
    public static final HashSet<String> contactsPermissions = new HashSet<String>() {{
        add("android.permission.READ_CONTACTS");
        add("android.permission.WRITE_CONTACTS");
        add("android.permission.GET_ACCOUNTS");
    }};

    public static final HashSet<String> phonePermissions = new HashSet<String>() {{
        add("android.permission.READ_PHONE_STATE");
        add("android.permission.READ_PHONE_NUMBERS");
        add("android.permission.CALL_PHONE");
        add("android.permission.READ_CALL_LOG");
        add("android.permission.WRITE_CALL_LOG");
        add("android.permission.ANSWER_PHONE_CALLS");
    }};

    public static final HashSet<String> sensorPermissions = new HashSet<String>() {{
        add("android.permission.BODY_SENSORS");
    }};

    public static final HashSet<String> activityPermissions = new HashSet<String>() {{
        add("android.permission.ACTIVITY_RECOGNITION");
    }};

    public static final HashSet<String> smsPermissions = new HashSet<String>() {{
        add("android.permission.SEND_SMS");
        add("android.permission.RECEIVE_SMS");
        add("android.permission.READ_SMS");
    }};

    public static final HashSet<String> calendarPermissions = new HashSet<String>() {{
        add("android.permission.READ_CALENDAR");
        add("android.permission.WRITE_CALENDAR");
    }};

    public static final HashSet<String> packageQueryPermissions = new HashSet<String>() {{
        add("android.permission.QUERY_ALL_PACKAGES");
    }};

    /**
     * These sets must stay declared above this field: static fields initialise in textual order,
     * and an earlier position would pass null sets. The int is the bit index that
     * AppPermissionData shifts into sensitivePermissionFlag, so each group needs its own value. 1 << n is an int
     * shift, so 32 or more wraps. A permission in two groups sets two bits and counts twice.
     * HashSet order does not affect the OR or the count.
     */
    public static final HashSet<PermissionGroup> sensitivePermissionGroups = new HashSet<PermissionGroup>() {{
        // The bits in use run from 0 to 10 with none repeated, so a full mask stays below 2048.
        // Example: RECORD_AUDIO plus READ_SMS sets bits 9 and 10, giving a flag of 512 + 1024 =
        // 1536.
        add(new PermissionGroup(activityPermissions, 0));
        add(new PermissionGroup(calendarPermissions, 2));
        add(new PermissionGroup(cameraOnlyPermissions, 3));
        add(new PermissionGroup(contactsPermissions, 4));
        add(new PermissionGroup(locationPermissions, 5));
        add(new PermissionGroup(phonePermissions, 6));
        add(new PermissionGroup(packageQueryPermissions, 7));
        add(new PermissionGroup(bootPermissions, 8));
        add(new PermissionGroup(microphonePermissions, 9));
        // Sensors get bit 1 even though this line comes after bit 9; only the number matters, not
        // the position.
        add(new PermissionGroup(sensorPermissions, 1));
        add(new PermissionGroup(smsPermissions, 10));
    }};
}
