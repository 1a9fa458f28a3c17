/*
 * Runs one scan of a list of app items on the scanner's worker and reports progress through
 * cloudScanner.postMessage. When the device is online, it first checks the API key against the
 * server, unless a stored expiry time says an earlier check is still valid. Items with a usable
 * cached result are reported right away and removed from the list. Any items left are posted to
 * the cloud scan endpoint; each returned result is saved and reported, and the cloud results are
 * merged with the cached ones. The merged list is reported at the end, unless verification failed
 * or the input list was empty.
 */
package ralvorio;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import scanlistener.RemoteConfigBase;
import app.db.DatabaseHelper;
import database.ScanCacheStore;
import dbutil.DatabaseHolder;
import simplified.SimplifiedAppStore;
import store.StoreProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScanTask implements Runnable {
   public final CloudScanner scanner;
   public final boolean extraInfo;
   public final RemoteConfigBase callback;
   /**
    * This is the caller's list, and run() changes it by removing items that hit the cache.
    */
   public final List files;

   /**
    * extraInfo is always false here and is passed to each item's serializer during the cloud scan.
    */
   public ScanTask(CloudScanner cloudScanner, RemoteConfigBase scanCallback, ArrayList list) {
      scanner = cloudScanner;
      callback = scanCallback;
      files = list;
      extraInfo = false;
   }

   @Override
   public final void run() {
      CloudScanner cloudscanner = scanner;
      // A scanner that already holds a listener ignores the new task, so only the first task to
      // claim the scanner runs.
      if (cloudscanner.listener != null) {
         return;
      }
      cloudscanner.listener = callback;
      boolean flag = extraInfo;
      List list = files;
      cloudscanner.postMessage(2, list);
      Context context = cloudscanner.context;
      // When offline, verification is skipped entirely and the scan continues with cached results
      // only.
      boolean online = ScanClient.isNetworkAvailable(context);
      int readTimeout = cloudscanner.socketTimeout;
      int connectTimeout = cloudscanner.connectionTimeout;
      ScanResult2 result = null;
      check: {
         if (online) {
            // Verify the API key, retrying on errors; a still valid earlier verification counts as success
            int k = 3;
            int status;
            // The counter is checked before each decrement, so attempts run with k = 3, 2, 1, 0.
            // When k reaches -1, the loop ends with status 0. Only exceptions cause a retry; any
            // HTTP status ends the loop.
            while (true) {
               if (k < 0) {
                  status = 0;
                  break;
               }
               k--;
               try {
                  SharedPreferences preferences = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0);
                  // The expiry is stored in epoch seconds. The default of 0 is always in the past,
                  // so a device that has never verified always sends the request.
                  long expire = preferences.getLong("key_expire", 0L);
                  long now = System.currentTimeMillis() / 1000L;
                  if (now < expire) {
                     status = 200;
                     break;
                  }
                  // "verify" is appended directly, so the configured host must end with a slash.
                  String s = com.trustlook.sdk.data.c_2.a(context, "host_url", "https://sla-intl.trustlook.com/") + "verify";
                  URL url = new URL(s);
                  url.toString();
                  HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                  String apiKey = ApiKeyUtil.readApiKey(context);
                  connection.setRequestMethod("POST");
                  connection.setDoOutput(true); // Android's connection allows a POST body without it, the JVM's does not
                  connection.setRequestProperty("Content-Type", "application/json");
                  connection.setRequestProperty("Accept", "application/json");
                  connection.setRequestProperty("X-TL-APIKEY", apiKey);
                  connection.setConnectTimeout(connectTimeout);
                  connection.setReadTimeout(readTimeout);
                  JSONObject body = new JSONObject();
                  body.put("host_pkg_name", context.getPackageName());
                  body.put("hcs", cloudscanner.getSignatureHash());
                  body.toString();
                  OutputStream outputStream = connection.getOutputStream();
                  Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                  writer.write(body.toString());
                  // Closing the writer flushes the JSON body before getResponseCode reads the
                  // reply.
                  writer.close();
                  status = connection.getResponseCode();
                  if (status == 200) {
                     String cacheControl = connection.getHeaderField("Cache-Control");
                     if (cacheControl != null && cacheControl.contains("=")) {
                        // A header such as "max-age=3600" sets the expiry to now + 3600 seconds. A
                        // value after '=' that is not a plain integer throws, and the exception
                        // handler below counts that as a failed attempt.
                        long expireTime = Long.valueOf(Long.valueOf(Integer.valueOf(cacheControl.split("=")[1]).intValue()).longValue()
                              + System.currentTimeMillis() / 1000L);
                        SharedPreferences.Editor editor = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0).edit();
                        editor.putLong("key_expire", expireTime);
                        editor.commit();
                        ((ScanCacheStore) StoreProvider.getInstance(context).store).clearCache();
                     }
                  }
                  break;
               } catch (Exception exception) {
                  exception.printStackTrace();
                  Log.w("TL", "Verify API key error:" + exception.getMessage());
               }
            }
            // A 403 posts error 8. Any other non-200 result, including status 0 after every
            // attempt has failed, posts error 12. Both cases leave result null, so no final
            // message is posted.
            if (status == 403) {
               cloudscanner.postMessage(4, 8);
               break check;
            }
            if (status != 200) {
               cloudscanner.postMessage(4, 12);
               break check;
            }
         }
         if (list != null && list.size() != 0) {
            list.size();
            list.size();
            ScanResult2 localResult = new ScanResult2();
            ArrayList<com.trustlook.sdk.data.b> cached = new ArrayList<>();
            ArrayList found = new ArrayList<>();
            for (com.trustlook.sdk.data.d_2 item : (List<com.trustlook.sdk.data.d_2>) list) {
               try {
                  // Lookup failures are swallowed for each item, so one bad item does not stop the
                  // cache pass. A result counts as a hit only when its g field is at least 0.
                  com.trustlook.sdk.data.b cachedResult = ((ScanCacheStore) StoreProvider.getInstance(context).store).findCachedResult(item);
                  if (cachedResult != null && cachedResult.g >= 0) {
                     cached.add(cachedResult);
                     found.add(item);
                     cloudscanner.postMessage(3, cachedResult);
                  }
               } catch (Exception exception) {
                  exception.getMessage();
               }
            }
            // Items are removed only after the loop, so the list is never changed while it is
            // being iterated.
            if (!found.isEmpty()) {
               for (com.trustlook.sdk.data.d_2 item : (ArrayList<com.trustlook.sdk.data.d_2>) found) {
                  list.remove(item);
               }
            }
            if (!cached.isEmpty()) {
               localResult.results = cached;
            }
            cached.size();
            list.size();
            result = localResult;
            // Only items without a cache hit go to the cloud. If every item hit the cache, the
            // cached results alone are reported.
            if (list.size() != 0) {
               // The network is checked again here because verification was skipped or already
               // done earlier.
               if (!ScanClient.isNetworkAvailable(context)) {
                  Log.w("TL", "No network, return without cloud scan");
                  cloudscanner.postMessage(4, 6);
               } else {
                  // The flag is reset before the result loop, which checks it once per returned
                  // item.
                  cloudscanner.cancelled = Boolean.FALSE;
                  ScanResult2 cloudResult = new ScanResult2();
                  new ArrayList<>();
                  try {
                     if (cloudscanner.serverUrl == null || ApiKeyUtil.readApiKey(context) == null) {
                        // The exception handler passes this through toErrorCode, the same as any
                        // other failure in the cloud call.
                        throw new RalvoRioException(1);
                     }
                     JSONArray array = new JSONArray();
                     for (com.trustlook.sdk.data.d_2 item : (List<com.trustlook.sdk.data.d_2>) list) {
                        array.put(item.b(context, flag));
                     }
                     JSONObject object = new JSONObject();
                     cloudscanner.putAppInfo(object);
                     object.put("pks", array);
                     object.getString("pks");
                     cloudscanner.putExifInfo(object);
                     ScanClient client = new ScanClient(context, connectTimeout, readTimeout);
                     String version = com.trustlook.sdk.data.c_2.a(context, "sdk_info_api_version", "5");
                     cloudscanner.putDeviceInfo(object);
                     // With the default version "5", the request goes to the host followed by
                     // "v5/virus/scan".
                     cloudscanner.serverUrl = com.trustlook.sdk.data.c_2.a(context, "host_url", "https://sla-intl.trustlook.com/");
                     object.toString();
                     List results = client.postScan(cloudscanner.serverUrl + "v" + version + "/virus/scan", object.toString(), list);
                     if (!results.isEmpty()) {
                        results.size();
                        // The extra-info flag is recorded only when putExifInfo actually added an
                        // "exif" key.
                        if (object.has("exif")) {
                           SharedPreferences.Editor editor = context.getSharedPreferences("trustlook_ralvorio_sdk_shared_pref", 0).edit();
                           editor.putBoolean("extra_info_sent", true);
                           editor.commit();
                        }
                        ArrayList flagged = new ArrayList<>();
                        Iterator iterator = results.iterator();
                        while (true) {
                           if (!iterator.hasNext()) {
                              if (flagged.size() > 0) {
                                 // Results with k == 1 are passed to ResultHandler together, after
                                 // every result has been saved and reported.
                                 ResultHandler.process(context, flagged);
                              }
                              ScanCacheStore store = (ScanCacheStore) StoreProvider.getInstance(context).store;
                              // Keep the app info table at no more than 500 rows
                              store.database.execSQL("DROP TRIGGER if exists delete_app_info");
                              String trigger = String.format("CREATE TRIGGER if not exists delete_app_info AFTER INSERT ON table_appinfo WHEN (select count(*) from table_appinfo) > %1$s BEGIN DELETE FROM table_appinfo WHERE table_appinfo._id IN  (SELECT table_appinfo._id FROM table_appinfo ORDER BY table_appinfo._id limit (select count(*) -%1$s from table_appinfo )); END",
                                    String.valueOf(500L));
                              store.database.execSQL(trigger);
                              if (SimplifiedAppStore.instance == null) {
                                 SimplifiedAppStore.instance = new SimplifiedAppStore(context);
                              }
                              DatabaseHolder holder = (DatabaseHolder) SimplifiedAppStore.instance.holder;
                              // The writable database is opened lazily, the first time it is
                              // needed.
                              if ((SQLiteDatabase) holder.database == null) {
                                 holder.database = ((DatabaseHelper) holder.openHelper).getWritableDatabase();
                              }
                              DatabaseUtils.queryNumEntries((SQLiteDatabase) holder.database, "simplifiedapp");
                              // The results are attached only when the loop finishes without being
                              // cancelled.
                              cloudResult.results = results;
                              break;
                           }
                           com.trustlook.sdk.data.b item = (com.trustlook.sdk.data.b) iterator.next();
                           // Results handled before the cancellation stay saved and reported.
                           // Setting cloudResult to null makes the merge below fall back to the
                           // cached results.
                           if (cloudscanner.cancelled) {
                              cloudscanner.postMessage(7, 0);
                              cloudResult = null;
                              break;
                           }
                           if (item.k == 1) {
                              flagged.add(item);
                           }
                           ((ScanCacheStore) StoreProvider.getInstance(context).store).saveResult(item);
                           cloudscanner.postMessage(3, item);
                        }
                     }
                  } catch (Exception exception) {
                     exception.getLocalizedMessage();
                     cloudscanner.postMessage(4, CloudScanner.toErrorCode(exception));
                  }
                  // Merge the cloud results into the locally cached ones
                  if (cloudResult != null) {
                     List<com.trustlook.sdk.data.b> cloudItems = cloudResult.results;
                     if (cloudItems != null) {
                        cloudItems.size();
                        List<com.trustlook.sdk.data.b> localItems = localResult.results;
                        if (localItems != null) {
                           localItems.addAll(cloudResult.results);
                           cloudResult = localResult;
                        }
                     } else {
                        cloudResult = localResult;
                     }
                  } else {
                     cloudResult = localResult;
                  }
                  result = cloudResult;
               }
            }
         }
      }
      // The final message carries the merged list and is sent only when some result list exists.
      if (result != null) {
         List<com.trustlook.sdk.data.b> items = result.results;
         if (items != null) {
            cloudscanner.postMessage(5, items);
         }
      }
   }
}
