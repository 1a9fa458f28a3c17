/*
 * Configures a scan client from a Builder and relays scan events to a listener on the main thread.
 * Worker code such as FileScanTask posts numbered messages through postMessage: 1 for start, 3 for
 * progress on one file, 4 for an error, 5 for finished results and 7 for a cancel; the handler
 * turns each one into a listener callback. The listener field doubles as a busy flag: a scan sets
 * it, and the handler clears it on finish, error or cancel. The static helpers search files for a
 * signature string and map exceptions to error codes, and the put methods fill request JSON with
 * device and host app details.
 */
package ralvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import builders.StringBuilders;
import common.CollectionUtils;
import hashing.FileHasher;
import scanlistener.RemoteConfigBase;
import search.BackgroundExecutor;

public final class CloudScanner {
    /**
     * Every Builder constructor overwrites this with the simple class name of the Context passed
     * in, so the last Builder created decides the "ha" value that putAppInfo sends.
     */
    public static String hostAppName;
    /**
     * The static initializer fills this once with one base URL per region; a region with no entry,
     * including null, leaves serverUrl null.
     */
    public static final HashMap regionUrls = new HashMap<>();
    /**
     * Tied to the main Looper, so listener callbacks run on the main thread whichever thread
     * called postMessage.
     */
    public final Handler handler;
    /**
     * The worker sets this to the number of distinct files before scanning starts, and it is
     * paired with scannedCount in each onProgress call.
     */
    public int totalCount = 0;
    /**
     * The worker resets this to 0, and it is incremented on the main thread as each progress
     * message arrives, so it counts delivered messages rather than files the worker has finished.
     */
    public int scannedCount = 0;
    /**
     * Non-null while a scan runs; FileScanTask refuses to start a new scan while it is set.
     */
    public RemoteConfigBase listener;
    /**
     * scanEicarFiles checks this before every path, and the handler checks it before reporting
     * progress or results; a new scan resets it to FALSE.
     */
    public Boolean cancelled = Boolean.FALSE;
    public final int connectionTimeout;
    public final Context context;
    public final int socketTimeout;
    public final com.trustlook.sdk.data.e_2 region;
    public String serverUrl;

    public static final class Builder {
        /**
         * Both timeouts default to 10000; region starts null, which gives a null serverUrl and
         * region code 0 unless the caller sets it.
         */
        public int connectionTimeout = 10000;
        public final Context context;
        public com.trustlook.sdk.data.e_2 region;
        public int socketTimeout = 10000;

        public Builder(Context context2) {
            context = context2.getApplicationContext();
            CloudScanner.hostAppName = context2.getClass().getSimpleName();
        }
    }

    static {
        regionUrls.put(com.trustlook.sdk.data.e_2.INTL, "https://sla-intl.trustlook.com/");
        regionUrls.put(com.trustlook.sdk.data.e_2.CHN, "https://api.luweitech.com/");
        regionUrls.put(com.trustlook.sdk.data.e_2.BAIDU, "http://queryapi-1431840856.bceapp.com/");
    }

    public CloudScanner(Builder bVar) {
        // Stays 0 for INTL, for a null region and for any region not tested below.
        int regionCode = 0;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // Dispatches on the message code; codes other than 1, 3, 4, 5 and 7 are ignored.
                int what = message.what;
                CloudScanner scanner = CloudScanner.this;
                if (what == 1) {
                    RemoteConfigBase current = scanner.listener;
                    if (current != null) {
                        current.onStarted();
                    }
                } else if (what == 7) {
                    // A cancel is reported only while the flag is still set, and clearing the
                    // listener lets the next FileScanTask claim the scanner.
                    if (scanner.cancelled) {
                        RemoteConfigBase current = scanner.listener;
                        if (current != null) {
                            current.onCanceled();
                            scanner.listener = null;
                        }
                    }
                } else if (what == 3) {
                    // The count rises even when no listener is attached or the scan is cancelled,
                    // so it stays in step with the messages delivered.
                    int scanned = ++scanner.scannedCount;
                    int total = scanner.totalCount;
                    com.trustlook.sdk.data.b info = (com.trustlook.sdk.data.b) message.obj;
                    if (scanner.listener != null && !scanner.cancelled) {
                        scanner.listener.onProgress(scanned, total, info);
                    }
                } else if (what == 4) {
                    Object obj = message.obj;
                    // An Integer is an error code from toErrorCode and is passed with an empty
                    // message; any other object is sent as text with code 0. The listener is
                    // cleared in both cases.
                    if (obj instanceof Integer) {
                        int intValue = (Integer) obj;
                        RemoteConfigBase current = scanner.listener;
                        if (current != null) {
                            current.onError(intValue, "");
                        }
                        scanner.listener = null;
                    } else {
                        String errorMessage = obj.toString();
                        RemoteConfigBase current = scanner.listener;
                        if (current != null) {
                            current.onError(0, errorMessage);
                        }
                        scanner.listener = null;
                    }
                } else if (what == 5) {
                    List list = (List) message.obj;
                    // Results are withheld after cancellation, including the null list that
                    // scanEicarFiles returns when cancelled, but the listener is cleared either
                    // way.
                    if (scanner.listener != null && !scanner.cancelled) {
                        scanner.listener.onFinished(list);
                    }
                    scanner.listener = null;
                }
            }
        };
        context = bVar.context;
        region = bVar.region;
        serverUrl = (String) regionUrls.get(region);
        connectionTimeout = bVar.connectionTimeout;
        socketTimeout = bVar.socketTimeout;
        // Keeps only the stored expiry time when the shared preferences are reset.
        Long expire = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0).getLong("key_expire", 0L);
        // The expiry must be read before clear() runs, because that commit removes every key in
        // this preferences file; a missing expiry is read as 0 and written back as 0.
        SharedPreferences.Editor edit = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0).edit();
        edit.clear();
        edit.commit();
        long expireValue = expire;
        SharedPreferences.Editor edit2 = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0).edit();
        edit2.putLong("key_expire", expireValue);
        edit2.commit();
        com.trustlook.sdk.data.e_2 builderRegion = bVar.region;
        // CHN maps to 1 and the third region to 2; these codes are passed, along with the
        // timeouts, to c_2.b under the keys shown.
        if (com.trustlook.sdk.data.e_2.CHN == builderRegion) {
            regionCode = 1;
        } else if (com.trustlook.sdk.data.e_2.BAIDU == builderRegion) {
            regionCode = 2;
        }
        com.trustlook.sdk.data.c_2.b(context, regionCode, "client_region");
        com.trustlook.sdk.data.c_2.b(context, bVar.connectionTimeout, "client_connection_timeout");
        com.trustlook.sdk.data.c_2.b(context, bVar.socketTimeout, "client_socket_timeout");
    }

    /**
     * Returns 2 by default, a value kept for AdErrors and for HTTP 406; HTTP 403 gives 8, 502 and
     * 504 give 9, and any other status is returned as is, so a 500 yields 500.
     */
    public static int toErrorCode(Exception e) {
        int code = 2;
        if (e instanceof ScanException) {
            StringBuilder sb = StringBuilders.create("========== HTTP_REQUEST_EXCEPTION: ");
            int statusCode = ((ScanException) e).statusCode;
            Log.e("TL", sb.append(statusCode).append(" ========").toString());
            if (statusCode == 403) {
                code = 8;
            } else if (statusCode != 406) {
                code = (statusCode != 504 && statusCode != 502) ? statusCode : 9;
            }
            CollectionUtils.logException(e, StringBuilders.create("handleExceptions HttpRequestException: "));
        } else if (e instanceof JSONException) {
            Log.e("TL", "========== JSON_EXCEPTION ========");
            CollectionUtils.logException(e, new StringBuilder().append("handleExceptions JSON_EXCEPTION: "));
            code = 4;
        } else if (e instanceof UnknownHostException) {
            Log.e("TL", "========== NO NETWORK ========");
            CollectionUtils.logException(e, new StringBuilder().append("handleExceptions NO_NETWORK: "));
            code = 6;
        } else if (e instanceof SocketTimeoutException) {
            Log.e("TL", "========== SOCKET TIMEOUT EXCEPTION ========");
            CollectionUtils.logException(e, new StringBuilder().append("handleExceptions SOCKET_TIMEOUT_EXCEPTION: "));
            code = 7;
        } else if (e instanceof AdErrors) {
            Log.e("TL", "========== INVALID INPUT EXCEPTION ========");
            CollectionUtils.logException(e, new StringBuilder().append("handleExceptions INVALID_INPUT: "));
        } else if (e instanceof IOException) {
            Log.e("TL", "========== IO EXCEPTION ========");
            e.printStackTrace();
            CollectionUtils.logException(e, new StringBuilder().append("handleExceptions IO_EXCEPTION: "));
            code = 5;
        } else {
            Log.e("TL", "========== UNKNOWN ERROR ========");
            e.printStackTrace();
            CollectionUtils.logException(e, new StringBuilder().append("handleExceptions UNKNOWN_ERROR: "));
            code = 0;
        }
        return code;
    }

    /**
     * Searches an entry's file only when its g value is at most 7 and its path d is non-empty; a
     * match sets g to 8 and sets the label j. An IOException leaves the entry unchanged.
     */
    public static void scanEicarFile(com.trustlook.sdk.data.b bVar) {
        byte[] bytes = ApiKeyUtil.shiftBack().toUpperCase().getBytes();
        byte[] bArr = new byte[524288];
        if (bVar.g <= 7) {
            String path = bVar.d;
            if (path != null && !path.isEmpty()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(bVar.d);
                    int reads = 0;
                    // Because reads must stay below 1, only the first read of up to 524288 bytes
                    // is searched, so a signature beyond that point is not found.
                    while (fileInputStream.read(bArr) != -1 && reads < 1) {
                        reads++;
                        if (BackgroundExecutor.indexOf(bArr, bytes) > -1) {
                            bVar.g = 8;
                            bVar.j = "EICAR-Test-File (not a virus)";
                            break;
                        }
                    }
                    fileInputStream.close();
                    return;
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Returns the entries whose files contain the upper-cased string, or null when the scan is
     * cancelled. Every path, matched or not, gets a progress message 3 carrying its entry, and
     * that message also drives scannedCount in the handler.
     */
    public static ArrayList scanEicarFiles(CloudScanner scanner, ArrayList paths) {
        ArrayList results = new ArrayList<>();
        String eicar = ApiKeyUtil.shiftBack().toUpperCase();
        for (String path : (ArrayList<String>) paths) {
            boolean found = false;
            if (scanner.cancelled) {
                // Posting 7 lets the handler report the cancel and clear the listener; the 0
                // payload is not read.
                scanner.postMessage(7, 0);
                results = null;
                break;
            }
            String md5 = "";
            com.trustlook.sdk.data.b info = new com.trustlook.sdk.data.b("", "");
            info.d = path;
            try {
                // Only small files are checked for the test signature.
                if (new File(path).length() <= 500L) {
                    // Files over 500 bytes are never read and count as clean, while one read of up
                    // to 524288 bytes covers any file that passes; a read failure also leaves
                    // found false.
                    byte[] bytes = eicar.getBytes();
                    byte[] buffer = new byte[524288];
                    FileInputStream fileInputStream = new FileInputStream(path);
                    int reads = 0;
                    while (fileInputStream.read(buffer) != -1 && reads < 1) {
                        reads++;
                        if (BackgroundExecutor.indexOf(buffer, bytes) > -1) {
                            found = true;
                            break;
                        }
                    }
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.getMessage();
            }
            if (found) {
                File file = new File(path);
                try {
                    // A hashing failure is logged and leaves md5 empty, but the file is still
                    // reported as a match.
                    md5 = FileHasher.md5(file);
                } catch (Exception e) {
                    e.getStackTrace();
                    Log.e("TL", "Failed to calculate md5 for " + file.getAbsolutePath());
                }
                info.g = 8;
                info.c = md5;
                info.j = "EICAR-Test-File (not a virus)";
                results.add(info);
            }
            scanner.postMessage(3, info);
        }
        return results;
    }

    /**
     * Returns a SHA-1 digest of the first signing certificate, formatted by DigestFormatter, or
     * null when there is no signature or any step throws. Flag 64 is
     * PackageManager.GET_SIGNATURES, which is needed for the signatures array to be filled.
     */
    public final String getSignatureHash() {
        Context appContext = context;
        try {
            CertificateFactory instance = CertificateFactory.getInstance("X509");
            Signature[] signatures = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 64).signatures;
            if (signatures.length > 0) {
                byte[] byteArray = signatures[0].toByteArray();
                InputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
                X509Certificate x509Certificate = (X509Certificate) instance.generateCertificate(byteArrayInputStream);
                x509Certificate.getIssuerDN().toString();
                long time = x509Certificate.getNotBefore().getTime() / 1000L;
                long time2 = x509Certificate.getNotAfter().getTime() / 1000L;
                x509Certificate.getSerialNumber().toString(16);
                MessageDigest instance2 = MessageDigest.getInstance("SHA1");
                instance2.update(x509Certificate.getEncoded());
                byte[] digest = instance2.digest();
                byteArrayInputStream.close();
                return DigestFormatter.format(digest);
            }
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * Can be called from any thread; messages posted from one thread reach the handler in the
     * order they were posted.
     */
    public final void postMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Adds an "info" object holding the locale in lower case (en_US becomes "en_us", with
     * Locale.US as fallback and no "lc" when the context is null), the model, the OS release, the
     * security patch and the shiftForward value, skipping any that are null. A JSONException
     * inside is swallowed, so whatever was added before it is still attached.
     */
    public final void putDeviceInfo(JSONObject jSONObject) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        Context appContext = context;
        try {
            if (appContext != null) {
                Objects.toString(appContext.getResources().getConfiguration().locale);
                Locale locale = appContext.getResources().getConfiguration().locale;
                if (locale != null) {
                    jSONObject2.put("lc", locale.toString().toLowerCase());
                } else {
                    jSONObject2.put("lc", Locale.US.toString().toLowerCase());
                }
            }
            String str = Build.MODEL;
            if (str != null) {
                jSONObject2.put("mod", str);
            }
            String str2 = Build.VERSION.RELEASE;
            if (str2 != null) {
                jSONObject2.put("os", str2);
            }
            String securityPatch = Build.VERSION.SECURITY_PATCH;
            if (securityPatch != null) {
                jSONObject2.put("pat", securityPatch);
            }
            if (ApiKeyUtil.shiftForward() != null) {
                jSONObject2.put("di", ApiKeyUtil.shiftForward());
            }
        } catch (JSONException unused) {
        }
        jSONObject.put("info", jSONObject2);
    }

    /**
     * Sends "exif" only when the field list from c_2.a is non-empty and at least one entry
     * survives. Only the name device_id yields an entry, carrying the shiftForward value, and an
     * entry with a null or empty value is dropped. For example, "device_id,latitude" with the sent
     * flag unset gives one entry when the id is non-empty.
     */
    public final void putExifInfo(JSONObject jSONObject) throws JSONException {
        Context appContext = context;
        String fields = com.trustlook.sdk.data.c_2.a(appContext, "extra_info_field", "");
        if (android.text.TextUtils.isEmpty(fields)) {
            return;
        }
        String[] names = fields.split(",");
        ArrayList filtered = new ArrayList<>();
        List selectedNames = filtered;
        if (appContext.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0).getBoolean("extra_info_sent", false)) {
            // Once sent, only location fields are sent again.
            for (String name : names) {
                if (name.equals("longitude") || name.equals("latitude")) {
                    filtered.add(name);
                }
            }
        } else {
            selectedNames = Arrays.asList(names);
        }
        ArrayList extras = new ArrayList<>();
        for (String name : (List<String>) selectedNames) {
            com.trustlook.sdk.data.f_2 extra;
            if (!name.equals("device_id")) {
                extra = null;
            } else {
                extra = new com.trustlook.sdk.data.f_2();
                extra.b = ApiKeyUtil.shiftForward();
            }
            if (extra != null) {
                String value = extra.b;
                if (value != null && !value.isEmpty()) {
                    extras.add(extra);
                }
            }
        }
        if (extras.size() >= 1) {
            JSONObject jSONObject2 = new JSONObject();
            for (com.trustlook.sdk.data.f_2 extra : (ArrayList<com.trustlook.sdk.data.f_2>) extras) {
                jSONObject2.put(extra.a, extra.b);
            }
            jSONObject.put("exif", jSONObject2);
            jSONObject.getString("exif");
        }
    }

    /**
     * Adds the SDK version string, the package name, the signature hash, hostAppName, the version
     * name and the version code as a string; the hash, name and code are left out when they cannot
     * be obtained.
     */
    public final void putAppInfo(JSONObject jSONObject) throws JSONException {
        jSONObject.put("sv", "5.0.5.20230614");
        Context appContext = context;
        jSONObject.put("hpn", appContext.getPackageName());
        String signatureHash = getSignatureHash();
        if (signatureHash != null) {
            jSONObject.put("hcs1", signatureHash);
        }
        jSONObject.put("ha", hostAppName);
        Integer num = null;
        String str = null;
        try {
            str = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception unused) {
        }
        if (str != null) {
            jSONObject.put("hvn", str);
        }
        try {
            num = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception unused2) {
        }
        if (num != null) {
            jSONObject.put("hvc", num.toString());
        }
    }
}
