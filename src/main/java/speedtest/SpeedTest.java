/*
 * Runs a network speed test with three kinds of OkHttp request: a trace request that reports the
 * client's IP and location, a download that streams a large file, and repeated uploads of
 * uploadBody. Each request is enqueued asynchronously. Its callbacks update shared counters (bytes
 * moved, start times, speeds in bits per second) and the running flag on OkHttp's threads, while
 * results meant for the listener are posted to the main thread through handler. Download and
 * upload chain new requests through downloadOrStop and uploadOrStop until timeoutMs has passed
 * since that phase's start time. onTimerTick recomputes the live speed from the same counters.
 * Failures are retried up to four times per phase before callback, if set, is told.
 */
package speedtest;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import app.config.PrefsManager;
import app.core2.ThLogger;
import app.menu.StringPair;
import app.network.NetworkSpeedUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Objects;

public final  class SpeedTest {
    /**
     * Volatile, so a value written by one thread is seen by the others. The class holds a Handler,
     * hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile SpeedTest instance;
    public static final ThLogger LOG = ThLogger.forClass(SpeedTest.class);
    /**
     * Bound to the main looper, so every listener call posted through it runs on the UI thread,
     * even though the OkHttp callbacks that post them run on background threads.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Specifies the length of the test in milliseconds. The default duration is 15 seconds.
     */
    public int timeoutMs;
    /**
     * The flag indicates that is a test running.
     */
    public boolean running;
    /**
     * These counters are written from OkHttp callback threads and read by onTimerTick. Speeds are
     * in bits per second.
     */
    public long uploadedBytes;
    public long downloadSpeed;
    public long uploadSpeed;
    public long downloadedBytes;
    /**
     * Start times are on the SystemClock.elapsedRealtime clock and all phase timing counts from
     * them. Each must be set before its phase starts. Left at the constructor's 0, the elapsed
     * time would be the whole uptime, and the phase would end after its first read or request.
     */
    public long uploadStartTime;
    public long downloadStartTime;
    public Call pingCall;
    /**
     * Round trip of the last trace request in milliseconds, 0 until one has answered.
     */
    public long pingTime;
    public long pingStartTime;
    public Call downloadCall;
    public Call uploadCall;

    /**
     * Sent as the body of each upload POST. It must be set before startUploadTest, because OkHttp
     * rejects a POST without a body.
     */
    public ByteArrayRequestBody uploadBody;
    public SpeedTestCallback callback;
    public SpeedTestListener listener;

    /**
     * Each phase retries while its counter is below 4, so a phase gets at most five attempts.
     * startSpeedTest resets pingRetryCount.
     */
    public int uploadRetryCount;
    public int downloadRetryCount;
    public int pingRetryCount;

    public SpeedTest() {
        this.timeoutMs = 15000;
        this.running = false;
        this.downloadStartTime = 0;
        this.uploadStartTime = 0;
        this.uploadedBytes = 0;
        this.downloadSpeed = 0;
        this.uploadSpeed = 0;
        this.downloadedBytes = 0;
        this.downloadRetryCount = 0;
        this.uploadRetryCount = 0;
        this.pingRetryCount = 0;
    }

    /**
     * Sends the trace request, then parses the plain-text key=value lines of the reply for ip and
     * loc. The result goes to the listener as a StringPair with the IP first and the location
     * second. Every call, including each retry, resets pingStartTime, so pingTime measures the
     * attempt that answered.
     */
    public final void requestTrace(final OkHttpClient client, final Request request) {
        this.pingCall = client.newCall(request);
        this.pingStartTime = SystemClock.elapsedRealtime();
        FirebasePerfOkHttpClient.enqueue(this.pingCall, new Callback() {
            @Override
            public void onFailure(@NonNull Call call,@NonNull IOException e) {
                // On a network failure the same client and request are retried. After the fourth
                // retry the listener receives null.
                if(pingRetryCount< 4){
                    pingRetryCount++;
                    requestTrace(client,request);
                    return;
                }

                if(listener != null){
                    handler.post(() -> listener.onTestResult(null));
                }
                LOG.logError("trace==>onFailure "+e,null);
            }
            @Override
            public void onResponse(@NonNull Call call,@NonNull Response response) {
                String country = null;
                String ip = null;
                // Taken when the response headers arrive, before the body is read, so body
                // transfer time is not part of pingTime.
                pingTime = SystemClock.elapsedRealtime() - pingStartTime;
                try {
                    LOG.logDebug(response.isSuccessful());
                    ResponseBody body = response.body();
                    if (body == null) {
                        // A reply without a body is retried like a failure.
                        if(pingRetryCount< 4){
                            pingRetryCount++;
                            requestTrace(client,request);
                            return;
                        }

                        handler.post(() -> listener.onTestResult(null));
                        return;
                    }
                    BufferedReader br = new BufferedReader(new InputStreamReader(body.byteStream()));

                    String line;
                    while ((line = br.readLine()) != null) {
                        // split cuts at every '=', so only lines with exactly one key and a
                        // non-empty value are kept. "loc=XX" gives ["loc","XX"], while "key="
                        // gives ["key"] and is skipped.
                        String[] data = line.split("=");
                        if (data.length == 2) {
                            if(Objects.equals(data[0], "ip")){
                                ip = data[1];
                            }
                            if(Objects.equals(data[0], "loc")){
                                country = data[1];
                            }
                        }
                    }
                    br.close();
                }catch (Exception e){
                    // An error while reading the body is retried the same way as a network
                    // failure.
                    if(pingRetryCount< 4){
                        pingRetryCount++;
                        requestTrace(client,request);
                        return;
                    }

                    if(listener != null){
                        handler.post(() -> listener.onTestResult(null));
                    }
                    LOG.logError("trace==>onResponse "+e,null);
                }
                // Either value stays null when its key was missing from the body.
                final String finalCountry = country;
                final String finalIp = ip;

                handler.post(() -> {
                    StringPair pair = new StringPair(finalIp,finalCountry);
                    listener.onTestResult(pair);
                });
            }
        });
    }




    /**
     * Sends one upload request. Each response adds to uploadedBytes, recomputes uploadSpeed and
     * calls uploadOrStop, which starts the next request while the window since uploadStartTime is
     * still open. Uploads therefore run back to back until timeoutMs has passed.
     */
    public final void startUploadTest(OkHttpClient client) {
        this.running = true;
        // The window is read once per request, so a change to timeoutMs applies from the next
        // request on.
        final long duration = this.timeoutMs;

        Request.Builder builder = new Request.Builder();
        // The server is a setting; the default is the public test server.
        final Request request = builder.url(PrefsManager.getInstance().getString("app", "SpeedTestUploadUrl",
                "https://speed.cloudflare.com/__up?measId=0")).method("POST", uploadBody).build();
        this.uploadCall = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(this.uploadCall, new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Each upload request carries 1 MiB
                uploadedBytes += 1048576L;

                LOG.logDebugText("uploadTest==>onResponse " + response.isSuccessful());
                // The response body is not read, and closing it releases the connection.
                response.close();

                // For example, 3 MiB (3145728 bytes) uploaded after 2000 ms gives
                // 3145728*1000*8/2000 = 12582912 bits/s.
                if ((SystemClock.elapsedRealtime() - uploadStartTime) >= 0) {
                    uploadSpeed = (uploadedBytes * 1000 * 8) / (SystemClock.elapsedRealtime() - uploadStartTime);

                    // Past the window the phase is marked stopped. uploadOrStop below then also
                    // finds the window passed and starts no further request.
                    if ((SystemClock.elapsedRealtime() - uploadStartTime) > duration) {
                        running = false;
                        uploadCall.cancel();

                    }
                }

                uploadOrStop(SpeedTest.this,client);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LOG.logError("uploadTest==>onFailure " + e,null);
                // A failed upload counts as a retry and goes through uploadOrStop, so it is
                // retried only while the window is still open.
                if(uploadRetryCount< 4){
                    LOG.logDebugText("uploadTest==>UploadTestRetryCount == "+uploadRetryCount);
                    uploadRetryCount++;
                    uploadOrStop(SpeedTest.this,client);
                }else {
                    running = false;
                    if(callback != null){
                        callback.onUploadFailed();
                    }
                }
            }
        });
    }

    /**
     * Streams one large download and recomputes downloadSpeed after every chunk. It stops when
     * timeoutMs has passed since downloadStartTime, or chains a new request through downloadOrStop
     * if the file ends first.
     */
    public final void startDownloadTest(OkHttpClient client) {
        this.running = true;
        final long duration = this.timeoutMs;

        Request.Builder builder = new Request.Builder();
        // 209715200 bytes is 200 MiB. It replaces %d in the URL template, and Locale.US keeps the
        // digits ASCII.
        int fileSizeToDownload = 209715200;
        String URL_DOWNLOAD = String.format(
                Locale.US,
                PrefsManager.getInstance().getString("app", "SpeedTestDownloadUrl",
                        "https://speed.cloudflare.com/__down?measId=0&bytes=%d"),
                fileSizeToDownload
        );


        Request request = builder.url(URL_DOWNLOAD).build();

        this.downloadCall = client.newCall(request);
        FirebasePerfOkHttpClient.enqueue(this.downloadCall, new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                InputStream inputStream;
                ResponseBody body = response.body();
                // Without a body, nothing is counted and no further request is started.
                if (body == null) {
                    return;
                }
                LOG.logDebugText("downloadTest==>onResponse " + response.isSuccessful());
                inputStream = body.byteStream();

                try {
                    byte[] buffer = new byte[8192]; // Or whatever size you want to read in at a time.
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        downloadedBytes += bytesRead;

                        // For example, 5000000 bytes after 2500 ms gives 5000000*1000*8/2500 =
                        // 16000000 bits/s.
                        final long elapsedTime = (SystemClock.elapsedRealtime() - downloadStartTime);

                        if (elapsedTime > 0) {
                            downloadSpeed = (downloadedBytes * 1000 * 8) / elapsedTime;

                            // Once the window is reached, closing the body ends the transfer, and
                            // the method returns without starting another download.
                            if (elapsedTime >= duration) {
                                running = false;
                                body.close();
                                return;
                            }
                        }
                    }

                    // The stream ended before the window closed. downloadOrStop starts a fresh
                    // request if time remains, and downloadedBytes keeps growing across requests.
                    running = false;
                    downloadOrStop(SpeedTest.this,client);
                } catch (Exception e) {
                    LOG.logError("downloadTest==>onResponse "+e,null);
                    // A read error is retried through downloadOrStop until downloadRetryCount
                    // reaches 4. After that, callback hears of the failure.
                    if(downloadRetryCount < 4){
                        downloadRetryCount++;
                        downloadOrStop(SpeedTest.this,client);
                    }else {
                        running = false;
                        if(callback != null){
                            callback.onDownloadFailed();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LOG.logError("downloadTest==>onFailure " + e,null);
                // A failed request is handled like a read error: it is retried while the count is
                // below 4, and after that onDownloadFailed is called.
                if(downloadRetryCount < 4){
                    LOG.logDebugText("uploadTest==>DownloadTestRetryCount == "+downloadRetryCount);
                    downloadRetryCount++;
                    downloadOrStop(SpeedTest.this,client);
                }else {
                    running = false;
                    if(callback != null){
                        callback.onDownloadFailed();
                    }
                }
            }
        });
    }

    /**
     * Starts only the trace phase, with a fresh client and a reset ping retry count. The URL comes
     * from preferences, with a public default.
     */
    public final void startSpeedTest() {
        this.pingRetryCount = 0;
        OkHttpClient httpClient = NetworkSpeedUtils.createHttpClient();
        Request.Builder builder = new Request.Builder();
        builder.url(PrefsManager.getInstance().getString("app", "SpeedTestTraceUrl",
                "https://cloudflare.com/cdn-cgi/trace"));
        builder.addHeader("accept","*/*");
        builder.addHeader("Content-Type","application/json");
        Request request  = builder.build();
        requestTrace(httpClient, request);
    }

    /**
     * Called by the countdown every 500 ms with the seconds since the current part started. The
     * speed of the part still measuring is recomputed from the bytes so far (bits per second),
     * so a stalled transfer shows its falling speed; the upload is the current part once it has
     * started after the download.
     */
    public final void onTimerTick(float elapsedSeconds) {
        // For example, 2.5 s becomes 2500 ms. With 5000000 bytes downloaded, the speed is
        // 5000000*8000/2500 = 16000000 bits/s.
        long elapsedMillis = (long) (elapsedSeconds * 1000);
        // A zero or negative time returns early, so the division below never divides by zero.
        if (elapsedMillis <= 0) {
            return;
        }
        // The phase that started later is taken as the one still measuring, and only its speed is
        // updated.
        if (uploadStartTime > downloadStartTime) {
            uploadSpeed = (uploadedBytes * 1000 * 8) / elapsedMillis;
        } else {
            downloadSpeed = (downloadedBytes * 1000 * 8) / elapsedMillis;
        }
    }

    /**
     * Starts another upload while no more than timeoutMs has passed since uploadStartTime.
     * Otherwise it marks the test stopped and cancels the last upload call.
     */
    public static void uploadOrStop(SpeedTest speedTest, OkHttpClient client) {
        if ((SystemClock.elapsedRealtime() - speedTest.uploadStartTime) <= speedTest.timeoutMs) {
            speedTest.startUploadTest(client);
        } else {
            speedTest.running = false;
            speedTest.uploadCall.cancel();
        }
    }

    /**
     * While the window is open, cancels the current download call so it stops streaming, then
     * starts a new one. Past the window it does nothing.
     */
    public static void downloadOrStop(SpeedTest speedTest, OkHttpClient client) {
        if ((SystemClock.elapsedRealtime() - speedTest.downloadStartTime) < speedTest.timeoutMs) {
            speedTest.downloadCall.cancel();
            speedTest.startDownloadTest(client);
        }
    }
}
