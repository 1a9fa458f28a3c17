/*
 * Accepts any file or directory whose name ends in lowercase ".apk"; the match is case-sensitive,
 * so "App.APK" is rejected.
 */
package app.storage2;

import java.io.File;
import java.io.FileFilter;

public final class ApkFileFilter implements FileFilter {
    @Override
    public boolean accept(File fileOrDirectory) {
        String name = fileOrDirectory.getName();
        return name.endsWith(".apk");
    }
}
