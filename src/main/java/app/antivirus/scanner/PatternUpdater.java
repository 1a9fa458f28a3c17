/*
 * Fetches pattern update information from the server and compares its version code with the one
 * saved in the "virus_scan" preferences. When the server's code is higher, it saves the new
 * version code, name and date there and writes the new pattern into the first row of the
 * antivirus_pattern table, inserting a row if the table is empty. PatternUpdater is a lazily
 * created singleton that first makes sure the shared AppScanner exists, then reuses its
 * repository, context and database access.
 */
package app.antivirus.scanner;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.WorkerThread;

import app.antivirus.db.AntivirusDao;
import app.scan.model.FileRecord;
import crypto.AnswerCipher;
import app.db.DatabaseHelper;
import server.PatternRepository;
import storage.PatternRecord;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public final class PatternUpdater {
	public final Context appContext;
	public final AppScanner scanner;

	/**
	 * Volatile so that getInstance's double-checked locking never hands out a partly constructed
	 * object.
	 */
	public static volatile PatternUpdater instance;

	/**
	 * Creates AppScanner.instance if needed with the same double-checked locking, so later callers
	 * reuse that one AppScanner.
	 */
	public PatternUpdater(Context context) {
		appContext = context.getApplicationContext();
		if (AppScanner.instance == null) {
			synchronized (AppScanner.class) {
				if (AppScanner.instance == null) {
					AppScanner.instance = new AppScanner(appContext);
				}
			}
		}
		scanner = AppScanner.instance;
	}

	public static PatternUpdater getInstance(Context context) {
		if (instance == null) {
			synchronized (PatternUpdater.class) {
				if (instance == null) {
					instance = new PatternUpdater(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Calls the server and the database, so it must run off the main thread. It returns the
	 * server's FileRecord whether or not anything was saved. A thrown error becomes a FileRecord
	 * with state 2, and a null record or a nonzero state returns before any preference or database
	 * write.
	 */
	@WorkerThread
	public final FileRecord updatePatterns(boolean isFullUpdate) {
		PatternRepository repository = scanner.patternRepository;
		Cursor cursor = null;
		FileRecord newVersion;
		try {
			newVersion = repository.api.checkPatternUpdate(isFullUpdate);
		} catch (Exception e) {
			PatternRepository.LOG.logError(null, e);
			newVersion = new FileRecord();
			newVersion.state = 2;
		}
		if (newVersion == null || newVersion.state != 0) {
			return newVersion;
		}

		Context context = scanner.context;

		// compare and save version
		SharedPreferences prefs = context.getSharedPreferences("virus_scan", 0);
		// A missing key reads as 0, so the first update with a positive code is saved. Example:
		// with 41 stored, a record whose flags is 42 is saved, while 41 or lower returns without
		// writing.
		int savedVersionCode = prefs == null ? 0 : prefs.getInt("pattern_version_code", 0);
		int versionCode = newVersion.flags;
		if (versionCode > savedVersionCode) {
			SharedPreferences codePrefs = context.getSharedPreferences("virus_scan", 0);
			SharedPreferences.Editor codeEditor;
			if (codePrefs == null) {
				codeEditor = null;
			} else {
				codeEditor = codePrefs.edit();
			}
			if (codeEditor != null) {
				codeEditor.putInt("pattern_version_code", versionCode);
				// apply writes asynchronously, and each of the three keys is applied by its own
				// editor, so they are not committed as one unit.
				codeEditor.apply();
			}
			SharedPreferences namePrefs = context.getSharedPreferences("virus_scan", 0);
			SharedPreferences.Editor nameEditor;
			if (namePrefs == null) {
				nameEditor = null;
			} else {
				nameEditor = namePrefs.edit();
			}
			if (nameEditor != null) {
				nameEditor.putString("pattern_version_name", newVersion.path);
				nameEditor.apply();
			}
			SharedPreferences datePrefs = context.getSharedPreferences("virus_scan", 0);
			SharedPreferences.Editor dateEditor;
			if (datePrefs == null) {
				dateEditor = null;
			} else {
				dateEditor = datePrefs.edit();
			}
			if (dateEditor != null) {
				dateEditor.putLong("pattern_version_date", newVersion.lastModified);
				dateEditor.apply();
			}

			// save pattern
			AntivirusDao dao = scanner.cloudClient;
			SQLiteDatabase readableDatabase = ((DatabaseHelper) dao.primary).getReadableDatabase();
			PatternRecord pattern;
			try {
				// Only the first row is read; whether it exists decides below between insert and
				// update by its _id.
				cursor = readableDatabase.query("antivirus_pattern", null, null, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					pattern = new PatternRecord(cursor.getBlob(cursor.getColumnIndex("pattern")),
							cursor.getLong(cursor.getColumnIndex("upgrade_time")));
					pattern.id = cursor.getInt(cursor.getColumnIndex("_id"));
					// the stored pattern is DES encrypted
					byte[] encrypted = pattern.data;
					SecretKey key = AnswerCipher.createKey("PATTERN_DES_KEY_PLACEHOLDER");
					byte[] decrypted;
					// A null key or a cipher failure leaves the row's data null; the row is still
					// used for its _id.
					if (key != null) {
						try {
							Cipher cipher = Cipher.getInstance("DES");
							cipher.init(Cipher.DECRYPT_MODE, key);
							decrypted = cipher.doFinal(encrypted);
						} catch (Exception e) {
							AnswerCipher.LOG.logError(e.getMessage(), e);
							decrypted = null;
						}
					} else {
						decrypted = null;
					}
					pattern.data = decrypted;
				} else {
					pattern = null;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			// getBytes uses the platform default charset, and the stored upgrade_time is the local
			// clock at save time rather than the record's date.
			byte[] patternData = newVersion.name.getBytes();
			long currentTime = System.currentTimeMillis();

			if (pattern == null) {
				// add new record
				ContentValues value = new ContentValues();
				value.put("pattern", AnswerCipher.encrypt(patternData));
				value.put("upgrade_time", currentTime);
				((DatabaseHelper) dao.primary).getWritableDatabase().insert("antivirus_pattern", null, value);
			} else {
				// update old record
				long id = pattern.id;
				ContentValues value = new ContentValues();
				value.put("pattern", AnswerCipher.encrypt(patternData));
				value.put("upgrade_time", currentTime);
				((DatabaseHelper) dao.primary).getWritableDatabase().update("antivirus_pattern", value, "_id=?", new String[]{String.valueOf(id)});
			}
		}
		return newVersion;
	}
}
