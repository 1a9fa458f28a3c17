/*
 * Each constant binds a preference key, a string resource for its display name and the varargs
 * list of manifest permission names, and callers read these through the three final fields.
 * Phone_V8 and Phone_V9 carry the same key "phone" and the same name resource, so anything stored
 * or looked up by key treats them as one group.
 */
package permissionmodel;

import android.Manifest;

import androidx.annotation.StringRes;

import alsato.antivirus.boost.applock.R;

/**
 * The runtime permission groups the system asks for as one: the permissions of each group, the
 * group's name shown in the grant guide, and the key under which "don't ask again" is remembered.
 * Phone and call log are one group up to Android 8 (Phone_V8) and two from Android 9.
 */
public enum PermissionGroup {
    Calendar("calendar", R.string.title_permission_calendar,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
    Camera("camera", R.string.title_permission_camera,
            Manifest.permission.CAMERA),
    Contacts("contacts", R.string.title_permission_contacts,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS),
    Location("location", R.string.title_permission_locate,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    Microphone("microphone", R.string.title_permission_record_audio,
            Manifest.permission.RECORD_AUDIO),
    Message("message", R.string.title_permission_sms,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS),
    Storage("storage", R.string.storage,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    /**
     * Phone_V8 also holds READ_CALL_LOG, WRITE_CALL_LOG and PROCESS_OUTGOING_CALLS, which the V9
     * layout moves out into CallLog_V9.
     */
    Phone_V8("phone", R.string.title_permission_phone_call,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS),
    /**
     * Phone_V9 adds READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS and drops the call log permissions,
     * but keeps the key "phone", so a lookup by key cannot tell it from Phone_V8.
     */
    Phone_V9("phone", R.string.title_permission_phone_call,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP),
    CallLog_V9("call_log", R.string.title_permission_call_log,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS);

    /**
     * Only CallLog_V9 uses "call_log"; every other key is unique except the shared "phone".
     */
    public final String key;
    @StringRes
    public final int nameResId;
    /**
     * This is the array the varargs call built, stored as is, so writing into it changes the
     * constant for the whole process.
     */
    public final String[] permissions;

    /**
     * Each constant passes at least one permission, so permissions is never empty.
     */
    PermissionGroup(String key, @StringRes int nameResId, String... permissions) {
        this.key = key;
        this.nameResId = nameResId;
        this.permissions = permissions;
    }
}
