/*
 * Plain value holder: the constructor copies its six arguments into public final fields, so a
 * request never changes after it is made.
 */
package app.scan.model;

/**
 * One third-party verdict reported back to the pattern server.
 */
public final class ServerScanRequest {
    public final String packageName;
    public final String md5;
    public final String versionCode;
    public final String certSha1;
    public final String virusName;
    public final int score;

    /**
     * Arguments follow field order; unlike PackageScanInfo, no APK path is carried.
     */
    public ServerScanRequest(String packageName, String md5, String versionCode, String certSha1, String virusName, int score) {
        this.packageName = packageName;
        this.md5 = md5;
        this.versionCode = versionCode;
        this.certSha1 = certSha1;
        this.virusName = virusName;
        this.score = score;
    }
}
