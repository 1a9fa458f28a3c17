/*
 * Lazily creates one shared helper for secure_browser.db at schema version 1 and, through
 * defineTables, registers the web_url and browser_history table callbacks. BrowserHistoryManager
 * uses it when its constructor gets mode 1.
 */
package app.browser;

import android.content.Context;

import app.db.DatabaseHelper;

public final class SecureBrowserDatabase extends DatabaseHelper {

    public static SecureBrowserDatabase instance;

    public static SecureBrowserDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SecureBrowserDatabase.class) {
                // The second null check inside the lock keeps a thread that waited for the lock
                // from building another helper once the first has set instance.
                if (instance == null) {
                    instance = new SecureBrowserDatabase(context);
                }
            }
        }

        return instance;
    }

    public SecureBrowserDatabase(Context context) {
        super(context, "secure_browser.db", 1);
    }

    @Override
    public void defineTables() {
        addCallback(new WebUrlTable());
        addCallback(new BrowserHistoryTable());
    }

    @Override
    public void registerMigrations() {

    }

}
