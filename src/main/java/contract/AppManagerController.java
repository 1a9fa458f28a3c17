package contract;

import java.util.Set;

import presenter.ActivityPresenter;

/**
 * Presenter of the app manager screen: loads the installed apps, backs up their APKs and walks the
 * uninstall queue one package at a time.
 */
public interface AppManagerController extends ActivityPresenter {

    void loadApps();

    /**
     * Backs up every given package as one batch, unlike backupApp.
     */
    void backupApps(Set<String> packages);

    /**
     * Backs up one app without marking a batch in progress.
     */
    void backupApp(String packageName);

    /**
     * Queues the packages to uninstall and hands the first one to the view.
     */
    void processPackages(Set<String> packages);

    /**
     * The view reports that the current package is done; the next one follows, or the list reloads.
     */
    void onPackageProcessed();

    /**
     * Opens the store page of the given package.
     */
    void openAppStorePage(String packageName);
}
