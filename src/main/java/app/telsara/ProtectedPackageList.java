/*
 * Holds the fixed set of package names whose configs get intercept type 0 when TelsaRaManager
 * first creates them; all other packages get 1. The shared instance is created lazily by
 * TelsaRaManager.addPackageConfig.
 */
package app.telsara;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;

public final class ProtectedPackageList {
    /**
     * The shared instance is set once, under the class lock, by TelsaRaManager.
     */
    @SuppressLint("StaticFieldLeak")
    public static ProtectedPackageList instance;
    public static final String[] PROTECTED_PACKAGES;
    public final Context context;
    public final HashSet<String> protectedPackages;

    static {
        // A name added here affects only configs created afterwards. Existing rows keep their
        // stored intercept type, because addPackageConfig runs only for packages without a row.
        PROTECTED_PACKAGES = new String[]{
            "alsato.antivirus.boost.applock",
            "com.android.providers.downloads.ui",
            "com.google.android.talk",
            "com.android.settings",
            "com.google.android.deskclock",
            "com.google.android.calendar",
            "com.google.android.contacts",
            "com.whatsapp",
            "com.google.android.dialer",
            "com.google.android.apps.mPhotos",
            "com.google.android.keep",
            "com.google.android.apps.messaging",
            "com.android.server.telecom",
            "com.google.android.gm",
            "com.android.systemui",
            "com.android.phone",
            "com.facebook.orca",
            "android",
            "com.android.providers.telephony",
            "com.android.providers.downloads",
            "com.snapchat.android",
            "com.mcdonald.app",
            "com.flipkart.android",
            "panda.keyboard.emoji.theme",
            "jp.naver.line.android",
            "com.alibaba.android.rimet",
            "com.tencent.mm",
            "com.jb.gosms",
            "com.concentriclivers.mms.com.android.mms",
            "fr.slvn.mms",
            "com.android.mms",
            "com.sonyericsson.conversations"
        };
    }

    public ProtectedPackageList(Context context) {
        // Keeps only the application context, so the static instance does not hold on to an
        // activity.
        Context appContext = context.getApplicationContext();
        this.context = appContext;

        HashSet<String> set = new HashSet<>();
        this.protectedPackages = set;
        // Copied into a HashSet for constant-time lookups; repeated names collapse into one entry.
        Collections.addAll(set, PROTECTED_PACKAGES);
    }
}
