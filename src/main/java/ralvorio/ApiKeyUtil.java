/*
 * Reads the host app's API key from its manifest meta-data and offers two fixed character-rotation
 * helpers. readApiKey is used by ScanTask, both for the verify request header and for a null check
 * before a cloud scan; the two shift methods work only on their own built-in literals.
 */
package ralvorio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import app.util.AppInstallUtils;

public final class ApiKeyUtil extends AppInstallUtils {

    // Shifts letters and digits back by two places
    public static String shiftBack()
    {
        // The input is lowercased first, so capital letters are rotated like their lowercase
        // forms; anything that is not a-z or 0-9 passes through unchanged.
        String text = "z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*".toLowerCase();
        StringBuffer buffer = new StringBuffer();
        int length = text.length();
        for (int i = 0; i < length; i++)
        {
            int ch = text.charAt(i);
            if (ch >= 97 && ch <= 122)
            {
                ch -= 2;
                // Letters wrap inside a-z: 'a' (97) becomes 95, which is below 97, so 26 is added
                // to give 121 ('y').
                if (ch < 97)
                {
                    ch += 26;
                }
            }
            // A shifted letter stays within 97..122, so it can never also match this digit range
            // and be shifted twice.
            if (ch >= 48 && ch <= 57)
            {
                ch -= 2;
                if (ch < 48)
                {
                    ch += 10;
                }
            }
            buffer.append((char) ch);
        }
        return buffer.toString();
    }

    // Shifts letters and digits forward by two places
    public static String shiftForward()
    {
        // Traced: each '1' (49) becomes 51, so the result is "33333333".
        String text = "11111111".toLowerCase();
        StringBuffer buffer = new StringBuffer();
        int length = text.length();
        for (int i = 0; i < length; i++)
        {
            int ch = text.charAt(i);
            if (ch >= 97 && ch <= 122)
            {
                ch += 2;
                if (ch > 122)
                {
                    ch -= 26;
                }
            }
            if (ch >= 48 && ch <= 57)
            {
                ch += 2;
                if (ch > 57)
                {
                    ch -= 10;
                }
            }
            buffer.append((char) ch);
        }
        return buffer.toString();
    }

    public static String readApiKey(Context context)
    {
        try
        {
            // Flag 128 asks the package manager to include meta-data. A missing key makes
            // getString return null, while absent meta-data throws a NullPointerException and
            // leads to the empty-string return below.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("com.trustlook.ApiKey");
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            Log.e("TL", (new StringBuilder("Failed to load meta-data, NameNotFound: ")).append(exception.getMessage()).toString());
        }
        catch (NullPointerException exception)
        {
            Log.e("TL", (new StringBuilder("Failed to load meta-data, NullPointer: ")).append(exception.getMessage()).toString());
        }
        return "";
    }
}
