/*
 * Loads one page of up to 100 junk-rule rows from table jp, in id order starting at startId, and
 * decodes their text columns. Each loaded entry goes to the listener first and is then filtered. A
 * literal path must begin with an allowed top-level directory and exist under external storage,
 * while a patterned path is matched against storage. Entries that pass are appended to output
 * under a lock on the class, so every JunkQueryTask instance adding to output does so one at a
 * time.
 */
package app.junk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import app.core.Base64XorCodec;
import app.core2.CrashReporter;
import app.junk.util.MireRiaUtil;
import app.resource.ResourceEntry;
import app.util2.RuntimeCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

public final class JunkQueryTask implements Runnable {
    /**
     * Lower-case names of top-level directories under external storage. An entry whose first path
     * segment is not in this set is dropped, unless its path starts with "/>_<".
     */
    public final Set<String> allowedDirs;
    public final int limit;
    public final List<ResourceEntry> output;
    public final Listener listener;
    public final Context context;
    /**
     * Staging list for one run, copied into output in a single locked step.
     */
    public final ArrayList matches;
    public final int startId;

    public JunkQueryTask(Context context, int startId, HashSet allowedDirs, ArrayList output, Listener listener) {
        this.context = context.getApplicationContext();
        this.startId = startId;
        this.limit = 100;
        this.allowedDirs = allowedDirs;
        this.output = output;
        this.listener = listener;
        this.matches = new ArrayList<>();
    }

    @Override
    public final void run() {
        List<ResourceEntry> entries;
        JunkDatabase jd = JunkDatabase.getInstance(this.context);
        int startIdx = this.startId;
        int count = this.limit;
        Context ctx = jd.context;
        SQLiteDatabase db = jd.getDatabase();
        if (db == null) {
            JunkDatabase.logger.logError("Fail to get jpdb!", (Throwable) null);
            entries = null;
        } else {
            RuntimeCheck.report(RuntimeCheck.isActive() ? 1 : 0);
            // query takes LIMIT as a string, so the limit is passed as text. With startId 200 this
            // reads ids 200 and up, at most 100 rows.
            try (Cursor cursor = db.query("jp", null, "_id >= ?", new String[]{String.valueOf(startIdx)}, null, null, "_id ASC", count + "")) {
                if (cursor.moveToFirst()) {
                    int idCol = cursor.getColumnIndex("_id");
                    int typCol = cursor.getColumnIndex("c1");
                    int pathCol = cursor.getColumnIndex("c2");
                    int nameCol = cursor.getColumnIndex("c3");
                    int pkgCol = cursor.getColumnIndex("c4");
                    int grpCol = cursor.getColumnIndex("c5");
                    List<ResourceEntry> list = new ArrayList<>(cursor.getCount());
                    do {
                        ResourceEntry re = new ResourceEntry();
                        re.resourceId = cursor.getInt(idCol);
                        re.resourceType = cursor.getInt(typCol);
                        re.path = Base64XorCodec.decodeString(ctx, cursor.getString(pathCol));
                        // Rows whose decoded path is empty are dropped before the other columns
                        // are decoded.
                        if (!TextUtils.isEmpty(re.path)) {
                            re.name = Base64XorCodec.decodeString(ctx, cursor.getString(nameCol));
                            re.packageName = Base64XorCodec.decodeString(ctx, cursor.getString(pkgCol));
                            re.groupId = cursor.getInt(grpCol);
                            list.add(re);
                        }
                    } while (cursor.moveToNext());
                    entries = list;
                } else {
                    entries = null;
                }
            }
        }
        if (entries != null && !entries.isEmpty()) {
            for (ResourceEntry entry : entries) {
                // Cancelling stops the loop, but entries matched so far are still published below.
                if (this.listener.isCancelled()) {
                    break;
                }
                this.listener.onEntry(entry);
                if (!entry.path.startsWith("/>_<")) {
                    // The first segment is the text between the leading slash and the next slash,
                    // lower-cased: /DCIM/.thumbnails gives dcim. A path with no second slash uses
                    // everything after its first character.
                    int slash = entry.path.indexOf("/", 1);
                    String dirName = slash >= 0 ? entry.path.substring(1, slash).toLowerCase() : entry.path.substring(1).toLowerCase();
                    if (!allowedDirs.contains(dirName)) {
                        continue;
                    }
                }
                // Paths containing ">_<" are patterns matched against external storage.
                if (entry.path.contains(">_<")) {
                    boolean found;
                    try {
                        found = MireRiaUtil.pathExists(Environment.getExternalStorageDirectory(), MireRiaUtil.splitPath(entry.path), -1);
                    } catch (PatternSyntaxException e) {
                        // A malformed pattern is logged and reported, and the entry counts as not
                        // found instead of ending the task.
                        MireRiaUtil.log.logError(null, e);
                        CrashReporter.getInstance().reportException(e);
                        found = false;
                    }
                    if (found) {
                        matches.add(entry);
                    }
                    continue;
                }
                if (new File(Environment.getExternalStorageDirectory(), entry.path).exists()) {
                    matches.add(entry);
                }
            }
            synchronized (JunkQueryTask.class) {
                output.addAll(matches);
            }
        }
    }

    public interface Listener {
        boolean isCancelled();

        void onEntry(ResourceEntry entry);
    }
}
