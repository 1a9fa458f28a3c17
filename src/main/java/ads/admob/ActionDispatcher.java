package ads.admob;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.adtiny.core.AdManager;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerSettingsActivity;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenDeveloperActivity;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.welvelix.common.ui.view.TitleBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import alsato.antivirus.boost.applock.R;
import app.backup.ui.AppListAdapter;
import app.core2.ThLogger;
import app.lantevik.task.RemoveGamesTask;
import app.permissionmanager.adapter.SpecialAccessAdapter;
import app.task.DeleteFilesTask;
import app.tasks.NativeAdViewIds;
import contract.WifiSecurityMainView;
import listitem.JunkItem;
import permission.PermissionRequester;
import ui.card.AdCardView;

/**
 * The app's shared callback (an obfuscation-leftover lambda bucket) for list items, title-bar
 * buttons, tasks, permission requests and ad loads: kind picks the step and target is the screen,
 * presenter, view or item the step acts on. For some kinds it only carries target to code that
 * reads it back (the app list, the special-access list, the WhatsApp delete task).
 */
public final class ActionDispatcher implements JunkItem.ItemClickListener, TitleBar.ButtonClickListener,
        AppListAdapter.ItemClickListener, SpecialAccessAdapter.SpecialAccessHost, DeleteFilesTask.DeleteListener,
        PermissionRequester.PermissionResultListener, AdManager.NativeAdCallback, RemoveGamesTask.Listener {
    public static final ThLogger LOG = ThLogger.forClass(ActionDispatcher.class);

    /**
     * Each kind casts this to its own class; a kind paired with the wrong target throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ActionDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /**
     * Title-bar buttons.
     */
    @Override
    public final void onClick2() {
        // Only kinds 9 and 11 act on a title-bar click; the same object serves several listener
        // interfaces.
        switch (kind) {
            case 9: {
                // Clipboard manager: settings.
                ClipboardManagerActivity activity = (ClipboardManagerActivity) target;
                activity.startActivity(new Intent(activity, ClipboardManagerSettingsActivity.class));
                return;
            }
            case 11: {
                // Duplicate files: the selection choices (keep newest/oldest, all, none).
                DuplicateFilesMainActivity activity = (DuplicateFilesMainActivity) target;
                // A new fragment on every click, found again by the tag SelectionDialogFragment.
                new DuplicateFilesMainActivity.SelectionDialogFragment().showWithTag(activity, "SelectionDialogFragment");
                return;
            }
        }
    }

    /**
     * Rows of a ThinkList.
     */
    @Override
    public final void onItemClick(int position, int id) {
        switch (kind) {
            case 21: {
                // WhatsApp developer screen, row 1 "Create Junks": fills the WhatsApp junk and media
                // folders with test files so the cleaner has something to find.
                if (id != 1) {
                    return;
                }
                final WhatsGarriRenDeveloperActivity activity = (WhatsGarriRenDeveloperActivity) target;
                // The toast needs only the application context, taken here before the thread
                // starts.
                final Context appContext = activity.getApplicationContext();
                // File creation runs off the main thread; each junk folder gets a 10 MB file.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        createTestJunk();
                        // The toast must be posted to the main thread; it also shows when some
                        // files failed, since those failures are only logged.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(appContext, "Junks created", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
                return;
            }
        }
    }

    /**
     * Runtime permission request answered.
     */
    @Override
    public final void onPermissionResult(boolean isGrantedAll) {
        switch (kind) {
            case 25: {
                // Wi-Fi security needs location to read the network name.
                WifiSecurityMainView view = (WifiSecurityMainView) ((WifiSecurityMainPresenter) target).getView();
                // With no view attached, the answer is dropped.
                if (view != null) {
                    view.onLocationPermissionResult(isGrantedAll);
                }
                return;
            }
        }
    }

    /**
     * A native ad was loaded for a waiting banner.
     */
    @Override
    public final void onNativeAdLoaded() {
        switch (kind) {
            case 10: {
                // Result-page ad card: shows the card with the ad and its "remove ads" link.
                AdCardView cardView = (AdCardView) target;
                // Without an ad handle there is nothing to show, and the card stays as it was.
                if (cardView.adHandle == null) {
                    return;
                }
                // Card and link are made visible before the ad is bound into adContainer.
                cardView.setVisibility(View.VISIBLE);
                cardView.removeAdsView.setVisibility(View.VISIBLE);
                // The ids say which views of view_ads_native_2 take the media, icon, title,
                // subtitle, body, options and button.
                cardView.adHandle.showAd(cardView.adContainer,
                        new NativeAdViewIds(R.layout.view_ads_native_2, R.id.v_mediaViewContainer, R.id.iv_icon, R.id.tv_title,
                                R.id.tv_subtitle, R.id.tv_body, R.id.v_options, R.id.btn_cta),
                        "N_TaskResultCard", null);
                return;
            }
        }
    }

    /**
     * Games that could not be launched were removed from the game list.
     */
    @Override
    public final void onRemoved() {
        switch (kind) {
            case 12:
                // target is only logged, so any object works for kind 12.
                LOG.logDebugText("Removed game that failed to open: " + target);
                return;
        }
    }

    /**
     * Creates one 10 MB file in every junk folder and a small file of the right type in every media
     * folder of the developer screen's lists.
     */
    public static void createTestJunk() {
        // The list paths are relative to the external storage root.
        File root = Environment.getExternalStorageDirectory();
        List<String> junkPaths = WhatsGarriRenDeveloperActivity.allJunkPaths;
        // The index names the file, so a folder's file is junk_ followed by its position in the
        // list.
        for (int i = 0; i < junkPaths.size(); i++) {
            File dir = new File(root, junkPaths.get(i));
            // A folder that is missing and cannot be made is skipped without a message.
            if (dir.isDirectory() || dir.mkdirs()) {
                WhatsGarriRenDeveloperActivity.preallocateFile(new File(dir, "junk_" + i));
            }
        }
        // The media files are empty; only the extension marks their type.
        createMediaFiles(root, WhatsGarriRenDeveloperActivity.imagePaths, ".jpg");
        createMediaFiles(root, WhatsGarriRenDeveloperActivity.videoPaths, ".mp4");
        createMediaFiles(root, WhatsGarriRenDeveloperActivity.voiceNotePaths, ".opus");
        createMediaFiles(root, WhatsGarriRenDeveloperActivity.audioPaths, ".mp3");
        createMediaFiles(root, WhatsGarriRenDeveloperActivity.documentPaths, ".pdf");
    }

    public static void createMediaFiles(File root, List<String> paths, String extension) {
        for (int i = 0; i < paths.size(); i++) {
            File dir = new File(root, paths.get(i));
            // A folder that is missing and cannot be made is skipped.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                continue;
            }
            File file = new File(dir, "test_" + i + extension);
            try {
                // Existing files are left alone, so a second run adds nothing new.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (IOException e) {
                // A failure is logged and the loop goes on with the next folder.
                LOG.logError("Fail to create " + file, e);
            }
        }
    }
}
