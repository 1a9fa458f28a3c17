package server;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.antivirus.db.AntivirusDatabase;
import app.core2.ThLogger;
import app.scan.model.FileRecord;
import app.scan.model.IndexedName;
import app.scan.model.ServerScanRequest;
import crypto.AnswerCipher;
import ralvorio.ScanClient;

/**
 * The virus pattern: downloaded from the pattern server, kept in the antivirus_pattern table, and
 * matched locally against APK md5s. The pattern is text, one "md5,score,virus name" entry a line
 * ('#' starts a comment). The server address is the "pattern_server_url" setting of the
 * "virus_scan" preferences; without it no update can be fetched and nothing is reported.
 */
public final class PatternRepository {
    public static final ThLogger LOG = ThLogger.forClass(PatternRepository.class);
    /**
     * volatile makes an assigned instance visible to all threads along with its construction.
     */
    public static volatile PatternRepository instance;

    public final Context context;
    public final Api api;

    public PatternRepository(Context context) {
        // The application context is kept, so a passed Activity is not retained.
        this.context = context.getApplicationContext();
        this.api = new Api();
    }

    /**
     * Parses pattern text into md5 (upper case) -> (score, virus name); malformed lines are
     * skipped.
     */
    public static HashMap<String, IndexedName> parsePattern(String pattern) {
        HashMap<String, IndexedName> entries = new HashMap<>();
        if (pattern == null) {
            return entries;
        }
        // Lines are split on \n only; trim also strips a trailing \r.
        for (String line : pattern.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit of 3 keeps commas in the name: "ABC,80,Trojan,gen" gives the name
            // "Trojan,gen".
            String[] parts = line.split(",", 3);
            if (parts.length < 3) {
                continue;
            }
            try {
                // Upper-casing with Locale.US keeps lookups case-blind on any device locale. A
                // duplicate md5 keeps its last line.
                entries.put(parts[0].trim().toUpperCase(Locale.US), new IndexedName(Integer.parseInt(parts[1].trim()), parts[2].trim()));
            } catch (NumberFormatException e) {
                // A non-numeric score skips the line, with a warning.
                LOG.logWarning("Bad pattern line: " + line, e);
            }
        }
        return entries;
    }

    public final class Api {

        public final String serverUrl() {
            SharedPreferences preferences = context.getSharedPreferences("virus_scan", 0);
            String url = preferences.getString("pattern_server_url", null);
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            // A missing trailing slash is added so that "pattern" and "report" append as path
            // segments.
            return url.endsWith("/") ? url : url + "/";
        }

        /**
         * Asks the server for its pattern: GET pattern?full=0|1&version=&lt;stored code&gt;, answered
         * with {"version_code","version_name","date","pattern"}. The record's state is 0 when the
         * server's version is newer than the stored one and 1 when it is not.
         */
        public final FileRecord checkPatternUpdate(boolean isFullUpdate) throws IOException, JSONException {
            String base = serverUrl();
            if (base == null) {
                throw new IOException("No pattern server configured");
            }
            // Defaults to 0 when nothing is stored, so any server version above 0 counts as newer.
            int savedVersion = context.getSharedPreferences("virus_scan", 0).getInt("pattern_version_code", 0);
            // The flag is sent as 1 or 0.
            URL url = new URL(base + "pattern?full=" + (isFullUpdate ? 1 : 0) + "&version=" + savedVersion);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Only 200 counts; any other status throws.
                int status = connection.getResponseCode();
                if (status != 200) {
                    throw new IOException("Pattern server answered " + status);
                }
                JSONObject answer = new JSONObject(ScanClient.readAll(connection.getInputStream()));
                // date falls back to now. version_name, pattern and version_code are required, and
                // JSONException is thrown if any is missing.
                FileRecord record = new FileRecord(answer.optLong("date", System.currentTimeMillis()),
                        answer.getString("version_name"), answer.getString("pattern"), answer.getInt("version_code"));
                // For example, flags 12 over a stored 11 gives 0; an equal or lower value gives 1.
                record.state = record.flags > savedVersion ? 0 : 1;
                return record;
            } finally {
                connection.disconnect();
            }
        }

        /**
         * Looks the md5s up in the stored pattern; the map holds only the md5s found there.
         */
        public final HashMap<String, IndexedName> queryScanResults(List<String> md5List) {
            HashMap<String, IndexedName> found = new HashMap<>();
            // The stored pattern is loaded and parsed on every call; with no pattern, the result
            // is empty.
            HashMap<String, IndexedName> entries = parsePattern(loadPattern());
            for (String md5 : md5List) {
                // Null md5s are skipped.
                if (md5 == null) {
                    continue;
                }
                IndexedName entry = entries.get(md5.toUpperCase(Locale.US));
                if (entry != null) {
                    // The key keeps the caller's original case, so it matches the input list.
                    found.put(md5, entry);
                }
            }
            return found;
        }

        /**
         * Sends third-party verdicts to the pattern server (POST report); true when it took them.
         */
        public final boolean reportScanResults(List<ServerScanRequest> requests) throws IOException, JSONException {
            String base = serverUrl();
            if (base == null) {
                // Without a server, nothing is sent and false is returned, not an exception.
                return false;
            }
            JSONArray array = new JSONArray();
            for (ServerScanRequest request : requests) {
                JSONObject object = new JSONObject();
                object.put("package_name", request.packageName);
                object.put("md5", request.md5);
                object.put("version_code", request.versionCode);
                object.put("cert_sha1", request.certSha1);
                object.put("virus_name", request.virusName);
                object.put("score", request.score);
                array.put(object);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "report").openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(array.toString().getBytes("UTF-8"));
                outputStream.close();
                // Any status other than 200 counts as not taken; the response body is not read.
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        }

        /**
         * The stored pattern text, or null when none has been stored yet.
         */
        public final String loadPattern() {
            Cursor cursor = AntivirusDatabase.getInstance(context).getReadableDatabase()
                    .query("antivirus_pattern", new String[]{"pattern"}, null, null, null, null, "upgrade_time DESC", "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // The stored blob is encrypted. A null from decrypt is treated as no pattern.
                byte[] data = AnswerCipher.decrypt(cursor.getBlob(0));
                // The bytes are decoded with the platform default charset.
                return data == null ? null : new String(data);
            } finally {
                cursor.close();
            }
        }
    }
}
