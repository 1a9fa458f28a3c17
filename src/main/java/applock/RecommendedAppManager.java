/*
 * Supplies the list of package names suggested for locking. The first call reads the raw resource
 * recomend_to_lock as JSON, takes the strings in its "apps" array, and caches them in
 * recommendedApps for later calls. If the file yields no names, or cannot be read or parsed, a
 * fixed list of five package names is returned instead. One instance per process holds the cache.
 */
package applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core2.ThLogger;
import app.pkginfo.PackageName;
import util.CollectionUtils;
import ioutil.IoUtils;

public final class RecommendedAppManager {

    public static final ThLogger logger = ThLogger.forClass(RecommendedAppManager.class);

    @SuppressLint("StaticFieldLeak")
    public static RecommendedAppManager instance;

    public final Context context;
    /**
     * Filled by getRecommendedApps. The same list object is returned to callers, so a caller that
     * changes it changes the cache.
     */
    public final ArrayList<PackageName> recommendedApps;

    public RecommendedAppManager(Context context) {
        this.context = context.getApplicationContext();
        this.recommendedApps = new ArrayList<>();
    }

    public static RecommendedAppManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecommendedAppManager.class) {
                if (instance == null) {
                    instance = new RecommendedAppManager(context);
                }
            }
        }
        return instance;
    }

    @NonNull
    public static ArrayList<PackageName> getDefaultRecommendedApps() {
        ArrayList<PackageName> arrayList = new ArrayList<>();
        arrayList.add(new PackageName("com.facebook.katana"));
        arrayList.add(new PackageName("com.tencent.mm"));
        arrayList.add(new PackageName("com.whatsapp"));
        arrayList.add(new PackageName("com.facebook.orca"));
        arrayList.add(new PackageName("com.tencent.mobileqq"));
        return arrayList;
    }

    public final ArrayList<PackageName> getRecommendedApps() {
        // A non-empty cache skips the read. An empty one, including after a failed read, makes the
        // next call read the resource again.
        if (!CollectionUtils.isEmpty(this.recommendedApps)) {
            return this.recommendedApps;
        }
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = this.context.getResources().openRawResource(R.raw.recomend_to_lock);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
                sb.append("\n");
            }

            // Expects an object with an "apps" array of strings, for example
            // {"apps":["a.b","c.d"]}. A missing key or a different shape throws JSONException and
            // leads to the fallback list.
            JSONArray jSONArray = new JSONObject(sb.toString()).getJSONArray("apps");
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                String string = jSONArray.getString(i);
                // Empty entries are skipped and duplicates are kept.
                if (!TextUtils.isEmpty(string)) {
                    this.recommendedApps.add(new PackageName(string));
                }
            }

            if (CollectionUtils.isEmpty(this.recommendedApps)) {
                logger.logError("Get empty lock apps from json file", null);
                // The list stays empty here, so the next call tries the resource again.
                return getDefaultRecommendedApps();
            }

            return this.recommendedApps;
        } catch (JSONException | IOException e) {
            logger.logError("Get recommend to lock apps from json file failed", e);
            // Names parsed before the failure may already be in the list. Clearing it keeps a
            // partial list from being cached.
            this.recommendedApps.clear();
            return getDefaultRecommendedApps();
        } finally {
            // The reader is closed on every path, including the early returns. It is still null if
            // opening the resource failed before the reader was created.
            IoUtils.closeQuietly(bufferedReader);
        }
    }
}
