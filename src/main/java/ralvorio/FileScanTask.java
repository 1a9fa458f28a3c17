/*
 * Runs one scan on a worker thread: it claims the scanner by setting its listener, expands the
 * given paths into a set of distinct files, scans them and posts the results as message 5. Any
 * exception becomes message 4, carrying a code from toErrorCode.
 */
package ralvorio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.antivirus.scan.FileScanListener;
import common.CollectionUtils;
import scanlistener.RemoteConfigBase;

public final class FileScanTask implements Runnable {
    public final List paths;
    public final RemoteConfigBase listener;
    public final CloudScanner scanner;

    public FileScanTask(CloudScanner cloudScanner, FileScanListener fileScanListener, ArrayList arrayList) {
        scanner = cloudScanner;
        listener = fileScanListener;
        paths = arrayList;
    }

    @Override
    public final void run() {
        CloudScanner cloudScanner = scanner;
        try {
            // A scan that is still running keeps its listener.
            if (cloudScanner.listener != null) {
                return;
            }
            cloudScanner.listener = listener;
            cloudScanner.cancelled = Boolean.FALSE;
            cloudScanner.postMessage(1, null);
            List list = paths;
            // A null or empty list throws AdErrors, which toErrorCode maps to 2; the listener was
            // already set, so message 1 comes before the error.
            if (list == null || list.isEmpty()) {
                throw new AdErrors();
            }
            // The set removes files reached through more than one given path, so each file is
            // scanned and counted once; their order is not kept.
            HashSet hashSet = new HashSet<>();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                if (str != null && !str.isEmpty()) {
                    File file = new File(str);
                    ArrayList arrayList = new ArrayList<>();
                    ArrayList arrayList2 = new ArrayList<>();
                    CollectionUtils.collectFiles(file, arrayList, arrayList2);
                    hashSet.addAll(arrayList2);
                }
            }
            ArrayList arrayList3 = new ArrayList<>(hashSet);
            // The total and the counter are set before scanning so the progress messages have a
            // denominator.
            cloudScanner.totalCount = arrayList3.size();
            cloudScanner.scannedCount = 0;
            cloudScanner.postMessage(5, CloudScanner.scanEicarFiles(cloudScanner, arrayList3));
        } catch (Exception e) {
            cloudScanner.postMessage(4, CloudScanner.toErrorCode(e));
        }
    }
}
