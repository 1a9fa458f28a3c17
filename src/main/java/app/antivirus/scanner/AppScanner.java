/*
 * Scans a list of installed packages for threats in stages and collects the verdicts into one
 * list. scanPackages first loads up to 2000 stored results keyed by APK md5, then runs a parallel
 * pass over the packages that fills a list of cached results and a list of new records. It then
 * queries the server with the new records' hashes in batches of 50. Anything the server leaves
 * unresolved goes to the third-party scanner, and those verdicts are reported back to the server.
 * Each stage drops the packages it resolved, appends to the same result list, stores new verdicts
 * and reports progress through the ScanCallback. AppInfoTask supplies each package's md5 and
 * certificate SHA1, and the two inner job classes wrap the server query and report calls.
 */
package app.antivirus.scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alsato.boost.common.avengine.model.ScanResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import app.antivirus.VirusScanResultHandler;
import app.antivirus.FileScanResultHandler;
import app.antivirus.db.AntivirusDao;
import app.antivirus.scan.AntivirusScanner;
import app.antivirus.scan.ScanCallback;
import app.config.PrefsManager;
import app.core2.AppHolder;
import app.core2.ParallelTaskRunner;
import app.core2.ThLogger;
import app.scan.model.IndexedName;
import app.scan.model.PackageScanInfo;
import app.scan.model.ServerScanRequest;
import ralvorio.DigestFormatter;
import app.db.DatabaseHelper;
import ioutil.IoUtils;
import server.PatternRepository;
import util.AppUtils;
import virusscan.ScanResultDao;

/**
 * this will handle the middle logic, singleton
 */
public final class AppScanner {
	/**
	 * Application context, used for preferences and for the toasts posted to uiHandler.
	 */
	public final Context context;
	public final PatternRepository patternRepository;
	public final ScanResultDao scanRecordStore;
	public final AntivirusDao cloudClient;
	public final AntivirusScanner thirdPartyScanner;
	public final Handler uiHandler;

	/**
	 * Volatile so that a thread which sees a non-null value also sees the fields written by the
	 * finished constructor; PatternUpdater fills it with double-checked locking.
	 */
	public static volatile AppScanner instance;
	public static final ThLogger LOG = ThLogger.forClass(AppScanner.class);

	public AppScanner(Context context) {
		this.context = context.getApplicationContext();
		scanRecordStore = new ScanResultDao(context);
		cloudClient = new AntivirusDao(context);
		thirdPartyScanner = new AntivirusScanner(context);
		// Creates the shared PatternRepository once; the second null check inside the lock stops
		// two threads that both passed the first check from each creating one.
		if (PatternRepository.instance == null) {
			synchronized (PatternRepository.class) {
				if (PatternRepository.instance == null) {
					PatternRepository.instance = new PatternRepository(context);
				}
			}
		}
		patternRepository = PatternRepository.instance;

		// The no-argument Handler binds to the Looper of the thread running this constructor, so
		// the toasts posted later run on that thread; building it on a thread without a Looper
		// throws.
		uiHandler = new Handler();
	}

	/**
	 * Blocks while it hashes, queries and scans, so it must run off the main thread. It returns
	 * the cached results plus any verdicts from the server and the third-party scanner. Each early
	 * return sends progress 100 through onResult, while the full path ends with onStatus instead.
	 */
	@WorkerThread
	public final ArrayList<ScanResult> scanPackages(List<PackageInfo> packageInfos, @NonNull ScanCallback progress) {

		// grab from db
		Cursor cursor = ((DatabaseHelper) scanRecordStore.primary).getReadableDatabase()
				.query("scan_result", null, null, null, null, null, "_id DESC", String.valueOf(2000));
		int packageNameIndex = cursor.getColumnIndex("package_name");
		int md5Index = cursor.getColumnIndex("md5");
		int scoreIndex = cursor.getColumnIndex("scan_score");
		int virusNameIndex = cursor.getColumnIndex("virus_name");
		// Keyed by APK md5, so a package whose file hash is unchanged can be matched to a stored
		// verdict; with a repeated md5 the last row read replaces earlier ones.
		HashMap<String, ScanResult> map = new HashMap<>();
		if (cursor.moveToFirst()) {
			do {
				String md5 = cursor.getString(md5Index);
				String packageName = cursor.getString(packageNameIndex);
				String recordMd5 = cursor.getString(md5Index);
				map.put(md5, ScanResult.create(cursor.getInt(scoreIndex), packageName, recordMd5, cursor.getString(virusNameIndex)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Maps md5 to the new record, so later stages can recover the versionCode and certificate
		// SHA1 from a result's md5.
		HashMap<String, PackageScanInfo> pendingPackageHash = new HashMap<>();

		ArrayList<PackageScanInfo> newRecords = new ArrayList<>();
		ArrayList<ScanResult> cachedResults = new ArrayList<>();
		int total = packageInfos.size();
		// A one-element array, so the parallel callback can raise the count that the log below
		// reads after runAndWait returns.
		int[] cachedCount = {0};

		long start = SystemClock.elapsedRealtime();
		LOG.logDebugText("Begin calculate packageInfoWrappers");
		// Uses up to twice the core count plus one threads, never more than there are packages:
		// with 8 cores, 5 packages give 5 threads and 40 packages give 17.
		int threadCount = Math.min(total, Runtime.getRuntime().availableProcessors() * 2 + 1);
		new ParallelTaskRunner<>(threadCount,
				new ScanTaskCallback(total, packageInfos, map, newRecords, pendingPackageHash, progress, cachedCount, cachedResults))
				.runAndWait();
		LOG.logDebugText("End calculate packageInfoWrappers, duration: " + (SystemClock.elapsedRealtime() - start));

		LOG.logDebugText("==> find from db " + cachedCount[0] + " apps");
		SharedPreferences sharedPreferences = context.getSharedPreferences("virus_scan", 0);
		boolean showToast = sharedPreferences == null ? false
				: sharedPreferences.getBoolean("should_show_procedure_toast", false);
		if (showToast) {
			uiHandler.post(new VirusScanResultHandler(total, this, cachedResults, 1));
		}

		LOG.logDebugText("==> need to scan " + newRecords.size() + " apps");
		// Nothing is left to scan remotely, so the stored results are the whole answer.
		if (newRecords.isEmpty()) {
			progress.onResult(null, 100);
			return cachedResults;
		}

		ArrayList<ScanResult> thirdPartyResults;

		// Both sources default to enabled; the scan stops here with only the stored results just
		// when both are switched off.
		if (!PrefsManager.getInstance().getBoolean(PrefsManager.getInstance().buildKey("app", "ShouldScanFromVSServer"), true)
				&& !PrefsManager.getInstance().getBoolean(PrefsManager.getInstance().buildKey("app", "ShouldScanFromThirdParty"), true)) {
			progress.onResult(null, 100);
			return cachedResults;
		}

		// scan by vs server
		if (PrefsManager.getInstance().getBoolean(PrefsManager.getInstance().buildKey("app", "ShouldScanFromVSServer"), true)) {
			LOG.logDebugText("============ VSServer Start =============");

			List<String> md5List = new ArrayList<>();
			for (PackageScanInfo record : newRecords) {
				md5List.add(record.md5);
			}
			// Splits the hashes into sublists of 50: 120 hashes give batchCount 3, holding 50, 50
			// and 20. The sublists are views of md5List, which is not changed afterwards.
			int batchCount = 1 + (md5List.size() / 50);
			ArrayList<List<String>> batches = new ArrayList<>(batchCount);
			for (int i = 0; i < batchCount; ++i) {
				if (i != batchCount - 1) {
					batches.add(md5List.subList(i * 50, i * 50 + 50));
				} else {
					batches.add(md5List.subList(i * 50, md5List.size()));
				}
			}

			// A concurrent map because ServerScanCallback merges each batch's reply into it as the
			// tasks finish; the lookup below keys it by md5.
			ConcurrentHashMap<String, IndexedName> results = new ConcurrentHashMap<>();
			threadCount = Math.min(batchCount, Runtime.getRuntime().availableProcessors() * 2 + 1);
			new ParallelTaskRunner<>(threadCount, new ServerScanCallback(this, batchCount, batches, results, progress)).runAndWait();

			int foundCount = results.size();
			// Count of records taken before any are removed; it is the denominator of the progress
			// value below.
			int duration = newRecords.size();

			// Removes each package the server resolved, so that newRecords and pendingPackageHash
			// hold only the rest for the third-party step.
			Iterator<PackageScanInfo> iterator = newRecords.iterator();
			int i = 1;
			while (iterator.hasNext()) {
				PackageScanInfo record = iterator.next();
				IndexedName scanResult = results.get(record.md5);
				if (scanResult != null) {
					LOG.logDebugText("Scan result from VSServer, pkg: " + record.packageName + ", score: " + scanResult.index + ", virusName: " + scanResult.label);
					ScanResult result = ScanResult.create(scanResult.index, record.packageName, record.md5, scanResult.label);

					String summ = ThreatSummaries.getSummary(AppHolder.application, result.virusName);
					if (!TextUtils.isEmpty(summ)) {
						result.summary = summ;
					}

					scanRecordStore.insertScanResult(result, record.versionCode);

					cachedResults.add(result);
					// Places this stage in the 80 to 90 range: with 4 records, a match at position
					// 2 reports 2*10/4+80 = 85. i counts every record, matched or not.
					progress.onResult(result, i * 10 / duration + 80);
					AppUtils.sleepQuietly(50L);

					iterator.remove();
					pendingPackageHash.remove(record.md5);
				}
				i++;
			}

			LOG.logDebugText("===== VSServer found " + foundCount + " app results");
			SharedPreferences serverPrefs = context.getSharedPreferences("virus_scan", 0);
			if (serverPrefs == null ? false : serverPrefs.getBoolean("should_show_procedure_toast", false)) {
				uiHandler.post(new ServerFoundToast(this, foundCount, total));
			}

			LOG.logDebugText("============ VSServer End =============");
			// The server resolved every remaining package, so the third-party step is skipped.
			if (newRecords.isEmpty()) {
				progress.onResult(null, 100);
				return cachedResults;
			}
		}

		// Number of third-party results handed to onStatus; it stays 0 when that step is off or
		// finds nothing.
		int firstPkflag = 0;
		if (PrefsManager.getInstance().getBoolean(PrefsManager.getInstance().buildKey("app", "ShouldScanFromThirdParty"), true)) {
			LOG.logDebugText("============ Third Party Start =============");
			LOG.logDebugText("===== Third party needs to scan " + newRecords.size() + " apps");

			thirdPartyResults = thirdPartyScanner.scanApps(newRecords, progress);
			LOG.logDebugText("============ Third Party End =============");
			if (!thirdPartyResults.isEmpty()) {
				List<ServerScanRequest> requestList = new ArrayList<>(thirdPartyResults.size());
				for (ScanResult result : thirdPartyResults) {

					// Only results whose md5 is still pending are reported, because each request
					// needs that record's versionCode and certificate SHA1.
					PackageScanInfo record = pendingPackageHash.get(result.md5);
					if (record != null) {
						requestList.add(new ServerScanRequest(result.packageName, result.md5, record.versionCode, record.certSha1, result.virusName, result.score));
					}
				}

				// Same batching of 50 as for the hash query.
				int batchCount = requestList.size() / 50 + 1;
				ArrayList<List<ServerScanRequest>> batches = new ArrayList<>(batchCount);
				for (int i = 0; i < batchCount; ++i) {
					if (i != batchCount - 1) {
						batches.add(requestList.subList(i * 50, i * 50 + 50));
					} else {
						batches.add(requestList.subList(i * 50, requestList.size()));
					}
				}

				threadCount = Math.min(batchCount, Runtime.getRuntime().availableProcessors() * 2 + 1);
				// The report outcomes are not read here; ReportCallback only logs them.
				new ParallelTaskRunner<>(threadCount, new ReportCallback(this, batchCount, batches, progress)).startTasks();

				for (ScanResult record : thirdPartyResults) {
					PackageScanInfo hashInfo = pendingPackageHash.get(record.md5);
					// A result whose md5 is not in the pending map is stored with versionCode "0".
					scanRecordStore.insertScanResult(record, hashInfo == null ? "0" : hashInfo.versionCode);
				}

				cachedResults.addAll(thirdPartyResults);
				firstPkflag = thirdPartyResults.size();
			}

			SharedPreferences thirdPartyPrefs = context.getSharedPreferences("virus_scan", 0);
			if (thirdPartyPrefs != null ? thirdPartyPrefs.getBoolean("should_show_procedure_toast", false) : false) {
				uiHandler.post(new FileScanResultHandler(total, this, thirdPartyResults, 1));
			}
		}

		// Reached only on the full path, since the early returns report 100 through onResult
		// instead.
		progress.onStatus(firstPkflag);

		return cachedResults;
	}

	/**
	 * Computes the APK md5 and the signing certificate's SHA1 of a package.
	 */
	public static final class AppInfoTask extends ParallelTaskRunner.Job {
		public final PackageInfo packageInfo;

		public AppInfoTask(PackageInfo packageInfo) {
			this.packageInfo = packageInfo;
		}

		/**
		 * Does not fail on an unreadable APK or a bad signature: md5 falls back to an empty string
		 * and the certificate SHA1 to null, and both still go into the returned PackageScanInfo.
		 */
		@Override
		public final Object compute() {

			PackageInfo packageInfo = this.packageInfo;
			String packageName = packageInfo.packageName;
			String apkPath = packageInfo.applicationInfo.publicSourceDir;
			File apkFile = new File(apkPath);
			String md5;

			try {
				md5 = computeMd5(apkFile);
			} catch (Exception e) {
				LOG.logError("Failed to calculate md5 for " + apkFile.getAbsolutePath(), (Throwable) null);
				md5 = "";
			}

			String versionCode = String.valueOf(packageInfo.versionCode);

			String cert = null;
			Signature[] certificates = packageInfo.signatures;
			// Only the first signature is hashed, and the SHA1 covers the certificate's full DER
			// encoding. Certificate errors are logged, while any other failure, such as a null or
			// empty signatures array, is dropped silently and leaves cert null.
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(
						new ByteArrayInputStream(certificates[0].toByteArray()));

				String Issuer = x509Cert.getIssuerDN().toString();
				long validFrom = x509Cert.getNotBefore().getTime() / 1000L;
				long validTo = x509Cert.getNotAfter().getTime() / 1000L;
				String SN = x509Cert.getSerialNumber().toString(16);
				MessageDigest digest = MessageDigest.getInstance("SHA1");
				digest.update(x509Cert.getEncoded());
				String sha1 = DigestFormatter.format(digest.digest());

				cert = sha1;
			} catch (CertificateException | NoSuchAlgorithmException e) {
				LOG.logError((String) null, e);
			} catch (Exception ex) {
			}

			return new PackageScanInfo(packageName, md5, apkPath, versionCode, cert);
		}
	}

	/**
	 * Streams the file through MD5 in 8 KB chunks and returns 32 uppercase hex digits. It returns
	 * an empty string when MD5 is unavailable or the file cannot be opened, but a read error
	 * throws RuntimeException. Once the file is opened, the stream is closed either way.
	 */
	public static String computeMd5(File file) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			LOG.logError("Exception while getting Digest", e);
			return "";
		}

		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			LOG.logError("Exception while getting FileInputStream", e);
			return "";
		}

		byte[] buffer = new byte[8192];
		int bytes;
		try {
			while ((bytes = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, bytes);
			}

			byte[] md5sum = digest.digest();
			// BigInteger drops leading zero digits, so a digest starting with byte 0x0A prints
			// only 31 digits; padding with %32s and turning the spaces into '0' restores the full
			// width. Locale.US keeps the upper-casing ASCII-only.
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// 32 digits
			output = String.format("%32s", output).replace(' ', '0').toUpperCase(Locale.US);
			return output;
		} catch (IOException e) {
			throw new RuntimeException("Unable to process file for MD5", e);
		} finally {
			IoUtils.closeQuietly(fis);
		}
	}

	/**
	 * Sends one batch of third-party verdicts to the server. compute returns the call's boolean,
	 * or false if it throws, and ReportCallback casts it back to Boolean.
	 */
	public final class PatternSubmitTask extends ParallelTaskRunner.Job {
		public final List<ServerScanRequest> pending;

		public PatternSubmitTask(List<ServerScanRequest> pending) {
			this.pending = pending;
		}

		@Override
		public final Object compute() {
			boolean b;
			PatternRepository repository = AppScanner.this.patternRepository;
			List<ServerScanRequest> list = this.pending;
			try {
				b = repository.api.reportScanResults(list);
			} catch (Exception e) {
				PatternRepository.LOG.logError(null, e);
				b = false;
			}
			return b;
		}
	}

	/**
	 * scan from vs server
	 */
	public final class PatternFetchTask extends ParallelTaskRunner.Job {
		public final List<String> hashes;

		public PatternFetchTask(List<String> hashes) {
			this.hashes = hashes;
		}

		/**
		 * Returns the server's map from md5 to IndexedName for this batch, or null if the query
		 * throws; ServerScanCallback skips null replies, which leaves those hashes for the
		 * third-party step.
		 */
		@Override
		public final Object compute() {
			HashMap hashMap;
			PatternRepository repository = AppScanner.this.patternRepository;
			List<String> list = this.hashes;
			try {
				hashMap = repository.api.queryScanResults(list);
			} catch (Exception e) {
				PatternRepository.LOG.logError(null, e);
				hashMap = null;
			}
			return hashMap;
		}
	}
}
