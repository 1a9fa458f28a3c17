/*
 * Writes one simplifiedapp row per flagged verdict, holding its package name, md5 and the current
 * time, after creating the SimplifiedAppStore singleton with this context on first use.
 */
package ralvorio;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import simplified.SimplifiedAppStore;

/**
 * Records the apps the cloud asked to know more about (verdicts with k == 1) in the
 * simplifiedapp table, once per md5.
 */
public final class ResultHandler {

    public static void process(Context context, List flagged) {
        if (SimplifiedAppStore.instance == null) {
            SimplifiedAppStore.instance = new SimplifiedAppStore(context);
        }
        SQLiteDatabase database = SimplifiedAppStore.instance.holder.openHelper.getWritableDatabase();
        for (Object item : flagged) {
            // Each element must be a verdict object; any other type throws ClassCastException and
            // stops the loop, leaving rows already inserted in place.
            com.trustlook.sdk.data.b result = (com.trustlook.sdk.data.b) item;
            ContentValues values = new ContentValues();
            values.put("package_name", result.e);
            values.put("md5", result.c);
            values.put("create_time", System.currentTimeMillis());
            // CONFLICT_IGNORE skips a row that breaks a uniqueness constraint without error, so an
            // existing row keeps its first create_time.
            database.insertWithOnConflict("simplifiedapp", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
