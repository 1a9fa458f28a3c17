/*
 * Stand-in for the Trustlook cloud-scan SDK (com.trustlook.sdk, not served on Maven Central):
 * its scan-result record. Only the fields the app reads and writes are here; the app's own
 * scanner (ralvorio/) fills it from its local cache, its local EICAR check or the cloud
 * response.
 */
package com.trustlook.sdk.data;

/**
 * One scanned item: an app (package name and APK md5) or a file (path).
 */
public class b {
    /** Md5 of the APK or file. */
    public String c;
    /** File path, for file scans. */
    public String d;
    /** Package name, for app scans. */
    public String e;
    /** Risk score, 0 to 10; -1 while the item has no verdict. */
    public int g = -1;
    /** Hint texts sent with the verdict; the second one is a readable summary. */
    public String[] h;
    /** Virus name, null for clean items. */
    public String j;
    /** 1 when the cloud asks for more data about the item (upload request). */
    public int k;

    public b(String packageName, String md5) {
        this.e = packageName;
        this.c = md5;
    }
}
