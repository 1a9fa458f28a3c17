/*
 * Sends cloud scan requests over HttpURLConnection and turns the JSON answer into verdict objects.
 * The fields keep the context used to read the API key and the two timeouts applied to every
 * connection. isNetworkAvailable is a separate static connectivity check, and readAll drains the
 * response stream into a UTF-8 string for postScan to parse.
 */
package ralvorio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the cloud scan API. postScan sends the request body built by ScanTask and turns
 * the answer {"results":[{"pn","md5","score","virus_name","summary","upload"}]} into verdicts.
 */
public final class ScanClient {
    public final Context context;
    /**
     * Both timeouts go straight to setConnectTimeout and setReadTimeout, so they are milliseconds,
     * and 0 means wait without limit.
     */
    public final int connectTimeout;
    public final int readTimeout;

    public ScanClient(Context context, int connectTimeout, int readTimeout) {
        this.context = context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service reports offline instead of throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network means there is no default network at all.
        return info != null && info.isConnected();
    }

    /**
     * Posts the scan request; a status other than 200 throws ScanException. Items the cloud does
     * not mention get no verdict. The path of each app is copied from the request items.
     */
    public final List postScan(String url, String body, List items) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // The key is read again for each request rather than cached here.
            connection.setRequestProperty("X-TL-APIKEY", ApiKeyUtil.readApiKey(context));
            OutputStream outputStream = connection.getOutputStream();
            // The body is encoded as UTF-8 to match the JSON content type, and the stream is
            // closed before getResponseCode, which waits for the answer.
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();
            int status = connection.getResponseCode();
            // Only 200 passes: another success code such as 204 also throws ScanException.
            if (status != 200) {
                throw new ScanException(status);
            }
            JSONObject answer = new JSONObject(readAll(connection.getInputStream()));
            // A missing or non-array "results" returns an empty list instead of failing.
            JSONArray array = answer.optJSONArray("results");
            ArrayList<com.trustlook.sdk.data.b> results = new ArrayList<>();
            if (array == null) {
                return results;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // pn and md5 become null when the cloud leaves them out.
                com.trustlook.sdk.data.b result = new com.trustlook.sdk.data.b(object.optString("pn", null), object.optString("md5", null));
                // A missing or non-numeric score becomes -1.
                result.g = object.optInt("score", -1);
                // The isNull check is needed because optString on a JSON null returns the text
                // "null" rather than the fallback.
                result.j = object.isNull("virus_name") ? null : object.optString("virus_name", null);
                String summary = object.isNull("summary") ? null : object.optString("summary", null);
                if (summary != null) {
                    // h is set only when a summary exists; e.g. summary "Trojan" with no
                    // virus_name gives {null, "Trojan"}.
                    result.h = new String[]{result.j, summary};
                }
                // k defaults to 0; ResultHandler stores only the verdicts with k == 1.
                result.k = object.optInt("upload", 0);
                // The inner loop does not stop at a match, so when several request items share a
                // package name the last one's path wins; with no match d keeps its constructed
                // value.
                for (Object item : items) {
                    com.trustlook.sdk.data.d_2 request = (com.trustlook.sdk.data.d_2) item;
                    if (request.a != null && request.a.equals(result.e)) {
                        result.d = request.b;
                    }
                }
                results.add(result);
            }
            return results;
        } finally {
            // disconnect in finally runs on success, on ScanException and on parse errors alike.
            connection.disconnect();
        }
    }

    public static String readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            // Copies until read returns -1, and the finally block closes the stream even when a
            // read fails.
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
        // Decoding only after the whole body is read keeps multibyte UTF-8 characters intact when
        // they are split across 4096-byte reads.
        return outputStream.toString("UTF-8");
    }
}
