package app.scan.model;

/**
 * What the scanner needs of one installed app: APK md5 and path, version code and the SHA1 of
 * its signing certificate (null when unreadable).
 */
public final class PackageScanInfo {
    public final String packageName;
    public final String md5;
    public final String apkPath;
    public final String versionCode;
    public final String certSha1;

    /**
     * versionCode is held as text, so ordering versions numerically requires parsing it first.
     */
    public PackageScanInfo(String packageName, String md5, String apkPath, String versionCode, String certSha1) {
        this.packageName = packageName;
        this.md5 = md5;
        this.apkPath = apkPath;
        this.versionCode = versionCode;
        this.certSha1 = certSha1;
    }
}
