/*
 * Converts small integer codes, numbered from 1, into display names or string resource IDs, and
 * parses update-mode names back into codes.
 */
package billing;

import alsato.antivirus.boost.applock.R;

public final class LicenseNames {

    /**
     * Codes outside 1 to 3 return the four-letter text null rather than a Java null, so callers
     * can log the result without a null check.
     */
    public static String getErrorName(int v) {
        switch (v) {
            case 1:
                return "";
            case 2:
                return "BAD_CONFIG";
            case 3:
                return "AUTH_ERROR";
            default:
                return "null";
        }
    }

    public static String getImageModeName(int v) {
        switch (v) {
            case 1:
                return "AUTO";
            case 2:
                return "BITMAP";
            case 3:
                return "RAW";
            default:
                return "null";
        }
    }

    public static String getStoreKeyName(int v) {
        switch (v) {
            case 1:
                return "NONE";
            case 2:
                return "THINK_STORE";
            case 3:
                return "PLAY_PRO_KEY";
            case 4:
                return "";
            default:
                return "null";
        }
    }

    /**
     * Unlike getUpdateModeShortName, an unknown code here throws NullPointerException through
     * throw null instead of returning text.
     */
    public static String getUpdateModeName(int v) {
        switch (v) {
            case 1:
                return "OpenUrl";
            case 2:
                return "InAppUpdate";
            default:
                throw null;
        }
    }

    public static String getUpdateModeShortName(int v) {
        switch (v) {
            case 1:
                return "OpenUrl";
            case 2:
                return "InAppUpdate";
            default:
                return "null";
        }
    }

    /**
     * Codes 1 to 3 select the reset, choose and confirm headers, and code 4 the mismatch message;
     * any other code throws NullPointerException.
     */
    public static int getPasscodeHeaderResId(int v) {
        switch (v) {
            case 1:
                return R.string.lockpassword_reset_your_passcode_header;
            case 2:
                return R.string.lockpassword_choose_your_passcode_header;
            case 3:
                return R.string.lockpassword_confirm_your_passcode_header;
            case 4:
                return R.string.lockpassword_confirm_passwords_dont_match;
            default:
                throw null;
        }
    }
    /**
     * Inverse of getUpdateModeName: "OpenUrl" gives 1 and "InAppUpdate" gives 2, matched
     * case-sensitively. Null throws NullPointerException and any other text throws
     * IllegalArgumentException, so getUpdateModeName(parseUpdateMode(s)) returns s for both valid
     * names.
     */
    public static int parseUpdateMode(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        } else if(name.equals("OpenUrl")){
          return 1;
        }
        else if(name.equals("InAppUpdate")){
           return 2;
        }
        else{
            throw new IllegalArgumentException("No enum constant com.welvelix.common.appupdate.UpdateController.UpdateMode." + name);
        }
    }


}
