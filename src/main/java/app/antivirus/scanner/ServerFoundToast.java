/*
 * Runnable posted to the UI handler that shows, in a long toast, how many hashes the server
 * returned results for out of all packages scanned.
 */
package app.antivirus.scanner;

import android.widget.Toast;

/**
 * Shows how many apps the VSServer found.
 */
public final class ServerFoundToast implements Runnable {
    public final AppScanner scanner;
    public final int found;
    public final int total;

    public ServerFoundToast(AppScanner scanner, int found, int total) {
        this.scanner = scanner;
        this.found = found;
        this.total = total;
    }

    @Override
	public final void run() {
        AppScanner scanner = this.scanner;
		int i = this.found;
		int i2 = this.total;
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(scanner.context, "Found " + i + "/" + i2 + " apps from VSServer", 1).show();
    }
}
