/*
 * Routes a click to one of many screen actions. Each instance is built with a target object and an
 * integer actionId, and onClick switches on that id, casts the target to the type the id expects,
 * and runs that screen's action. Most cases finish the target activity. Others show a dialog,
 * start another activity, write shared preferences, request an ad placement or build a pinned
 * home-screen shortcut. Ids 0 to 28 have their own case and any other id runs the default. Only
 * callers and this switch keep id and target type paired, so a mismatched pair fails with a
 * ClassCastException when the view is clicked, not when the listener is built.
 */
package app.ui.listener2;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentActivity;

import com.adtiny.core.AdManager;
import com.alsato.boost.antivirus.ui.activity.AntivirusEngineReadyActivity;
import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;
import com.alsato.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.alsato.boost.antivirus.ui.activity.VirusPatternUpdateActivity;
import com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.alsato.boost.applock.ui.view.LockingView;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.common.ui.activity.SuggestUpgradePremiumActivity;
import com.alsato.boost.common.utils.ShortcutUtil;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.mireria.ui.activity.CleanCommonDialogActivity;
import com.alsato.boost.mireria.ui.activity.PrepareScanJunkActivity;
import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;
import com.alsato.boost.main.ui.activity.AgreementActivity;
import com.alsato.boost.main.ui.activity.AppLicenseUpgradeActivity;
import com.alsato.boost.main.ui.activity.ChooseLanguageActivity;
import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.activity.PrivacyPolicyActivity;
import com.alsato.boost.main.ui.activity.developer.MiscInfoDebugActivity;
import com.alsato.boost.main.ui.activity.developer.PushDeveloperActivity;
import com.alsato.boost.main.ui.view.FeaturesGridView;
import com.alsato.boost.main.ui.view.SideMessageView;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.activity.ScreenshotMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserEditUrlActivity;
import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenMainActivity;
import com.alsato.boost.widget.activity.WidgetManualGuideActivity;
import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import analytics.Analytics;
import util.CollectionUtils;
import app.core.AppAdsManager;
import app.model.ValueHolder;
import app.zalmenia.ZalmeNiaRepository;
import permission2.AdPlacementProvider;
import permission.PermissionHelper;
import db.ScreenshotModel;
import app.calvovia.ui.ConfirmCleanScreenshotsDialog;
import app.ui.listener.MainFeaturesGridListener;
import app.ui.listener.MainSideMessageListener;
import app.util2.DeviceUtils;
import app.util2.EventTracker;
import selmemex.adapter.GameListAdapter;

import java.util.List;
import java.util.Random;

/**
 * Both fields are final and set once, so one instance can be attached to several views and always
 * performs the same action on the same target.
 */
public final class ClickActionListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 28 each have a case, and any other value,
     * including negatives, runs the default branch for WidgetManualGuideActivity.
     */
    public final int actionId;
    /**
     * Its concrete type must match actionId, for example a LockingView for 5, a FeaturesGridView
     * for 22 or a dialog fragment for 12, 13, 15 and 19. It is held for as long as the listener
     * stays attached to its view.
     */
    public final Object target;

    /**
     * Takes target first and actionId second. Nothing is checked here, so a wrong pairing only
     * shows up as a cast failure on the first click.
     */
    public ClickActionListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    /**
     * The clicked view v is not used; all behaviour comes from actionId and target. Each case
     * casts target before doing anything else, so a wrong target type throws before any side
     * effect of that case runs.
     */
    @Override
    public final void onClick(View v) {
        int actionId = this.actionId;
        Object target = this.target;

        switch (actionId) {
            case 0: {
                AntivirusEngineReadyActivity antivirusEngineReadyActivity = (AntivirusEngineReadyActivity) target;
                int ad = AntivirusEngineReadyActivity.DEFAULT_ID;
                antivirusEngineReadyActivity.getClass();
                // The deep-scan choice dialog is attached under a fixed tag, which is the name the
                // fragment manager uses to find it again.
                new AntivirusEngineReadyActivity.DeepScanChoiceDialog().showWithTag(antivirusEngineReadyActivity, "ChooseDeepScanDialogFragment");
                break;
            }
            case 1: {
                PrepareScanVirusActivity prepareScanVirusActivity = (PrepareScanVirusActivity) target;
                prepareScanVirusActivity.finish();
                break;
            }
            case 2: {
                RealtimeVirusDetectedActivity realtimeVirusDetectedActivity = (RealtimeVirusDetectedActivity) target;
                realtimeVirusDetectedActivity.getClass();
                // The ignore-list write runs on a new background thread, keeping file or database
                // work off the click thread. The package name is read from scanResult when the
                // thread runs, not when the click happens.
                new Thread(() -> com.alsato.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter.addToIgnoreList(realtimeVirusDetectedActivity, realtimeVirusDetectedActivity.scanResult.packageName)).start();
                // The activity is finished right away without waiting for the background write, so
                // the screen closes even if adding to the ignore list is still in progress or
                // fails.
                realtimeVirusDetectedActivity.finish();
                break;
            }
            case 3: {
                VirusPatternUpdateActivity virusPatternUpdateActivity = (VirusPatternUpdateActivity) target;
                int ad2 = VirusPatternUpdateActivity.DEFAULT_VALUE;
                virusPatternUpdateActivity.finish();
                break;
            }
            case 4: {
                AppLockResetPasswordActivity appLockResetPasswordActivity = (AppLockResetPasswordActivity) target;
                int ad3 = AppLockResetPasswordActivity.DEFAULT_VALUE;
                appLockResetPasswordActivity.finish();
                break;
            }
            case 5: {
                LockingView lockingView = (LockingView) target;
                // Flips the random-keyboard menu to the opposite of the checkbox's current state,
                // so each click toggles it once.
                lockingView.randomPasswordKeyboardMenu.setMenuChecked(!lockingView.randomPasswordKeyboardMenu.checkBox.isChecked());
                // The checked state is read back from the checkbox after setMenuChecked, so the
                // callback gets whatever state the menu ended in, together with lock type code 5.
                lockingView.callback.onLockTypeChanged(5, lockingView.randomPasswordKeyboardMenu.checkBox.isChecked());
                PopupWindow popupWindow = lockingView.titleBar.morePopupWindow;
                // The overflow popup may never have been created, so it is dismissed only when the
                // title bar holds one.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            }
            case 6: {
                AppBackupManagerActivity appBackupManagerActivity = (AppBackupManagerActivity) target;
                int ad4 = AppBackupManagerActivity.DEFAULT_CODE;
                appBackupManagerActivity.finish();
                break;
            }
            case 7: {
                AppManagerActivity appManagerActivity = (AppManagerActivity) target;
                appManagerActivity.finish();
                break;
            }
            case 8: {
                ScanElviFenActivity scanElviFenActivity = (ScanElviFenActivity) target;
                scanElviFenActivity.getClass();
                // Opens the type filter dialog built with argument 0, under the tag
                // TypeFilterDialogFragment.
                ScanElviFenActivity.FilterDialog.newInstance(0).showWithTag(scanElviFenActivity, "TypeFilterDialogFragment");
                break;
            }
            case 9: {
                SuggestUpgradePremiumActivity suggestUpgradePremiumActivity = (SuggestUpgradePremiumActivity) target;
                // With no cached product there is nothing to buy directly, so the user is sent to
                // the license upgrade screen with source SuggestUpgradePremium and this screen
                // closes.
                if (suggestUpgradePremiumActivity.cachedProduct == null) {
                    AppLicenseUpgradeActivity.start(suggestUpgradePremiumActivity, "SuggestUpgradePremium");
                    suggestUpgradePremiumActivity.finish();
                } else {
                    // With a cached product the purchase starts in place, and the activity stays
                    // open so the presenter can report the result.
                    suggestUpgradePremiumActivity.getPresenter().startPurchase(suggestUpgradePremiumActivity.cachedProduct, "SuggestUpgrade");
                }
                break;
            }
            case 10: {
                DuplicateFilesMainActivity duplicateFilesMainActivity = (DuplicateFilesMainActivity) target;
                duplicateFilesMainActivity.finish();
                break;
            }
            case 11: {
                EmptyFolderMainActivity emptyFolderMainActivity = (EmptyFolderMainActivity) target;
                int ad5 = EmptyFolderMainActivity.DEFAULT_MODE;
                // finish() below makes isFinishing true, so a second quick click does nothing
                // instead of starting CleanEmptyFolderActivity twice.
                if (!emptyFolderMainActivity.isFinishing()) {
                    // The folder list is passed through EventTracker under this key instead
                    // of intent extras. CleanEmptyFolderActivity must read the same key.
                    List<ValueHolder> displayItemList = emptyFolderMainActivity.pathAdapter.items;
                    Intent intent = new Intent(emptyFolderMainActivity, CleanEmptyFolderActivity.class);
                    EventTracker.getInstance().put(displayItemList, "empty_folder://empty_folders");
                    emptyFolderMainActivity.startActivity(intent);
                    // Passing 0 for both animations switches off the transition, so the clean
                    // screen replaces this one without a visible slide.
                    emptyFolderMainActivity.overridePendingTransition(0, 0);
                    emptyFolderMainActivity.finish();
                }
                break;
            }
            case 12: {
                SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment suggestCreateGameShortcutDialogFragment = (SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment) target;
                int ad6 = SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment.NO_FLAG;
                SelmeMexMainActivity selmeMexMainActivity = (SelmeMexMainActivity) suggestCreateGameShortcutDialogFragment.getActivity();
                // The suggestion flag is cleared first, whether or not a shortcut is later
                // requested, so the dialog is not suggested again even when there are no games or
                // pinning is unsupported.
                SharedPreferences sharedPreferences = selmeMexMainActivity.getSharedPreferences("game_booster", 0);
                SharedPreferences.Editor edit = sharedPreferences == null ? null : sharedPreferences.edit();
                if (edit != null) {
                    edit.putBoolean("should_create_game_shortcut", false);
                    edit.apply();
                }
                SelmeMexMainActivity.log.logDebugText("==> onConfirmCreateGameShortcut");
                ZalmeNiaRepository zalmeNiaRepository = ZalmeNiaRepository.getInstance(selmeMexMainActivity);
                GameListAdapter gameListAdapter = selmeMexMainActivity.adapter;
                List<GameApp> allApps = gameListAdapter.apps;
                // Caps the icon list at four: with 7 games shownApps is the first 4 of them, with
                // 3 games it is the whole list, and a null list stays null. subList is a view
                // backed by the adapter's list.
                List<GameApp> shownApps = allApps == null ? null : allApps.size() < 4 ? gameListAdapter.apps : gameListAdapter.apps.subList(0, 4);
                Resources resources = zalmeNiaRepository.context.getResources();
                // Canvas can only draw into a mutable bitmap, so the decoded background is copied
                // as a mutable ARGB_8888 bitmap that becomes the shortcut icon itself.
                Bitmap createBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_zalmenia_shortcut).copy(Bitmap.Config.ARGB_8888, true);
                Bitmap bitmap = null;
                if (createBitmap != null) {
                    int width = createBitmap.getWidth();
                    int height = createBitmap.getHeight();
                    // Filtering and dithering smooth the app icons when they are scaled down into
                    // their cells.
                    Paint paint = new Paint(1);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);
                    Canvas canvas = new Canvas(createBitmap);
                    // Drawing happens only when CollectionUtils reports the list as non-empty.
                    // Otherwise bitmap stays null and the code below requests no shortcut.
                    if (!CollectionUtils.isEmpty(shownApps)) {
                        // Up to four game icons in a 2x2 grid, then the logo in the bottom-right corner
                        if (shownApps.size() >= 1) {
                            Bitmap icon1 = DeviceUtils.toBitmap(zalmeNiaRepository.getAppIcon(((GameApp) shownApps.get(0)).packageName));
                            if (icon1 != null) {
                                // The icon is scaled from its full size into the cell, and a null
                                // icon is skipped so its cell keeps showing the background.
                                canvas.drawBitmap(icon1, new Rect(0, 0, icon1.getWidth(), icon1.getHeight()), new Rect((int) (width * 0.0625d), (int) (height * 0.0625d), (int) (width * 0.4375d), (int) (height * 0.4375d)), paint);
                            }
                        }
                        if (shownApps.size() >= 2) {
                            Bitmap icon2 = DeviceUtils.toBitmap(zalmeNiaRepository.getAppIcon(((GameApp) shownApps.get(1)).packageName));
                            if (icon2 != null) {
                                // Second icon, top-right cell: on a 192x192 background this is
                                // (108,12) to (180,84).
                                canvas.drawBitmap(icon2, new Rect(0, 0, icon2.getWidth(), icon2.getHeight()), new Rect((int) (width * 0.5625d), (int) (height * 0.0625d), (int) (width * 0.9375d), (int) (width * 0.4375d)), paint);
                            }
                        }
                        if (shownApps.size() >= 3) {
                            Bitmap icon3 = DeviceUtils.toBitmap(zalmeNiaRepository.getAppIcon(((GameApp) shownApps.get(2)).packageName));
                            if (icon3 != null) {
                                // Third icon, bottom-left cell: on a 192x192 background this is
                                // (12,108) to (84,180).
                                canvas.drawBitmap(icon3, new Rect(0, 0, icon3.getWidth(), icon3.getHeight()), new Rect((int) (width * 0.0625d), (int) (height * 0.5625d), (int) (width * 0.4375d), (int) (height * 0.9375d)), paint);
                            }
                        }
                        if (shownApps.size() >= 4) {
                            Bitmap icon4 = DeviceUtils.toBitmap(zalmeNiaRepository.getAppIcon(((GameApp) shownApps.get(3)).packageName));
                            if (icon4 != null) {
                                // Fourth icon, bottom-right cell: on a 192x192 background this is
                                // (108,108) to (180,180).
                                canvas.drawBitmap(icon4, new Rect(0, 0, icon4.getWidth(), icon4.getHeight()), new Rect((int) (width * 0.5625d), (int) (width * 0.5625d), (int) (width * 0.9375d), (int) (width * 0.9375d)), paint);
                            }
                        }
                        Bitmap decodeResource = BitmapFactory.decodeResource(resources, R.drawable.fg_zalmenia_shortcut_logo);
                        // The logo is drawn last so it sits above any icon, in the bottom-right
                        // quarter: on a 192x192 background from (144,144) to the corner (192,192).
                        canvas.drawBitmap(decodeResource, new Rect(0, 0, decodeResource.getWidth(), decodeResource.getHeight()), new Rect((int) (width * 0.75d), (int) (height * 0.75d), width, height), paint);
                        bitmap = createBitmap;
                    }
                }
                // A shortcut is requested only when an icon was composed. When there are no games,
                // only the preference update and the dismissal happen.
                if (bitmap != null) {
                    String string = selmeMexMainActivity.getString(R.string.title_shortcut_games);
                    int sdkInt = Build.VERSION.SDK_INT;
                    // API 26 and above go through ShortcutManagerCompat's pin request. Older
                    // versions send the launcher's install-shortcut broadcast instead.
                    if (sdkInt >= 26) {
                        // If the launcher cannot pin shortcuts, nothing is requested and no
                        // message is shown.
                        if (ShortcutManagerCompat.isRequestPinShortcutSupported(selmeMexMainActivity)) {
                            // Both paths open LandingActivity with action jump_feature and extras
                            // naming the source and the game_assistant feature, so the shortcut
                            // opens this feature through the landing screen.
                            Intent intent2 = new Intent(selmeMexMainActivity, LandingActivity.class);
                            intent2.setAction("jump_feature");
                            intent2.putExtra("from_ui", "Shortcut");
                            intent2.putExtra("to_feature", "game_assistant");
                            ShortcutManagerCompat.requestPinShortcut(selmeMexMainActivity, new ShortcutInfoCompat.Builder(selmeMexMainActivity, "shortcut://game_assistant").setIcon(IconCompat.createWithBitmap(bitmap)).setShortLabel(string).setIntent(intent2).build(), PendingIntent.getBroadcast(selmeMexMainActivity, new Random().nextInt(), new Intent(selmeMexMainActivity, (Class<?>) ShortcutUtil.ShortcutReceiver.class), 201326592).getIntentSender());
                        }
                    } else if (sdkInt < 26) {
                        // Before API 26 the name, the icon bitmap and the launch intent all travel
                        // as extras of the broadcast, and duplicate true is put in as an extra.
                        Intent intent3 = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                        intent3.putExtra("duplicate", true);
                        intent3.putExtra("android.intent.extra.shortcut.NAME", string);
                        intent3.putExtra("android.intent.extra.shortcut.ICON", bitmap);
                        Intent intent4 = new Intent(selmeMexMainActivity, LandingActivity.class);
                        intent4.setAction("jump_feature");
                        intent4.putExtra("from_ui", "Shortcut");
                        intent4.putExtra("to_feature", "game_assistant");
                        intent3.putExtra("android.intent.extra.shortcut.INTENT", intent4);
                        selmeMexMainActivity.sendBroadcast(intent3);
                    }
                }
                // Runs on every path, including when no shortcut could be built, so the suggestion
                // dialog always closes after the click.
                suggestCreateGameShortcutDialogFragment.dismissSafely(suggestCreateGameShortcutDialogFragment.getActivity());
                break;
            }
            case 13: {
                CommonDialogFragment cleanCommonDialogFragment = (CleanCommonDialogActivity.CleanCommonDialogFragment) target;
                int ad7 = CleanCommonDialogActivity.CleanCommonDialogFragment.DEFAULT_VALUE;
                // Closes the activity that hosts this dialog fragment, not just the dialog.
                cleanCommonDialogFragment.finishHostActivity();
                break;
            }
            case 14: {
                PrepareScanJunkActivity prepareScanJunkActivity = (PrepareScanJunkActivity) target;
                prepareScanJunkActivity.finish();
                break;
            }
            case 15: {
                ScanJunkActivity.FileAccessGrantDialogFragment fileAccessGrantDialogFragment = (ScanJunkActivity.FileAccessGrantDialogFragment) target;
                int ad8 = ScanJunkActivity.FileAccessGrantDialogFragment.DEFAULT_ARG;
                // If the fragment is no longer attached, getActivity() is null and the click does
                // nothing, leaving the dialog as it is.
                ScanJunkActivity scanJunkActivity = (ScanJunkActivity) fileAccessGrantDialogFragment.getActivity();
                if (scanJunkActivity != null) {
                    if (AppAdsManager.cachedPlacement == null) {
                        // The ad placement request is created once and kept in a static field on
                        // AppAdsManager, so later clicks anywhere in the app reuse the same
                        // object.
                        AppAdsManager.cachedPlacement = AdPlacementProvider.getHelper().createRequest(15);
                    }
                    AppAdsManager.cachedPlacement.request(scanJunkActivity);
                    AdManager.getInstance().getClass();
                    // Asks AdManager to skip its next app-open ad before this flow continues.
                    AdManager.skipNextAppOpenAd();
                    // The flag is set before the dialog is dismissed, so ScanJunkActivity already
                    // holds it when it regains focus.
                    scanJunkActivity.pendingClean = true;
                    fileAccessGrantDialogFragment.dismissSafely(scanJunkActivity);
                    break;
                }
                break;
            }
            case 16: {
                AgreementActivity agreementActivity = (AgreementActivity) target;
                int ad9 = AgreementActivity.ZERO_VALUE;
                agreementActivity.getClass();
                // Opens the privacy policy on top of the agreement screen without finishing it, so
                // going back returns here.
                agreementActivity.startActivity(new Intent(agreementActivity, PrivacyPolicyActivity.class));
                break;
            }
            case 17: {
                ChooseLanguageActivity chooseLanguageActivity = (ChooseLanguageActivity) target;
                chooseLanguageActivity.finish();
                break;
            }
            case 18: {
                InitEngineActivity initEngineActivity = (InitEngineActivity) target;
                // While canExit is false the click is ignored and the user stays on the engine
                // setup screen.
                if (initEngineActivity.canExit) {
                    // Both branches open MainActivity and close this screen. When an ad is ready,
                    // the interstitial for placement I_InitEngine is shown after MainActivity is
                    // started and before this activity finishes.
                    if (AdManager.getInstance().isReady()) {
                        initEngineActivity.startActivity(new Intent(initEngineActivity, MainActivity.class));
                        AdManager.getInstance().showInterstitialAd(initEngineActivity, "I_InitEngine", null);
                        initEngineActivity.finish();
                    } else {
                        initEngineActivity.startActivity(new Intent(initEngineActivity, MainActivity.class));
                        initEngineActivity.finish();
                    }
                    break;
                }
                break;
            }
            case 19: {
                MainActivity.NotificationPermissionDialogFragment notificationPermissionDialogFragment = (MainActivity.NotificationPermissionDialogFragment) target;
                int ad10 = MainActivity.NotificationPermissionDialogFragment.DEFAULT_VALUE;
                FragmentActivity activity = notificationPermissionDialogFragment.getActivity();
                if (activity != null) {
                    // Opens the auto-closing permission screen for the notification setting with
                    // request code 258, and the dialog is dismissed only when an activity was
                    // available to launch it from.
                    PermissionRequestAutoCloseActivity.startAutoCloseActivity(activity, "enable_notification", 258);
                    notificationPermissionDialogFragment.dismissSafely(activity);
                    break;
                }
                break;
            }
            case 20: {
                MiscInfoDebugActivity miscInfoDebugActivity = (MiscInfoDebugActivity) target;
                miscInfoDebugActivity.finish();
                break;
            }
            case 21: {
                PushDeveloperActivity pushDeveloperActivity = (PushDeveloperActivity) target;
                pushDeveloperActivity.finish();
                break;
            }
            case 22: {
                MainFeaturesGridListener mainFeaturesGridListener = (MainFeaturesGridListener) ((FeaturesGridView) target).listener;
                mainFeaturesGridListener.getClass();
                // The analytics event is sent at once, while the follow-up action is posted to the
                // content view's queue and runs after the current click has been handled.
                Analytics.getInstance().sendEvent("click_slide_in_main", null);
                mainFeaturesGridListener.activity.contentView.post(new androidx.activity.d_2(mainFeaturesGridListener, 19));
                break;
            }
            case 23: {
                // With no callback set, the click does nothing. The cast below relies on that
                // callback being a MainSideMessageListener.
                SideMessageView.Callback callback = ((SideMessageView) target).callback;
                if (callback != null) {
                    MainActivity mainActivity = ((MainSideMessageListener) callback).activity;
                    // The view is hidden at once, even if no preference editor is available to
                    // save the close time.
                    mainActivity.sideMessageView.setVisibility(View.GONE);
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences sharedPreferences2 = mainActivity.getSharedPreferences("main", 0);
                    SharedPreferences.Editor edit2 = sharedPreferences2 == null ? null : sharedPreferences2.edit();
                    if (edit2 != null) {
                        // The close time is stored so the side message can be held back after the
                        // user dismisses it. sideMessageShown is kept in step with the hidden
                        // view.
                        edit2.putLong("close_premium_side_message_time", currentTimeMillis);
                        edit2.apply();
                    }
                    mainActivity.sideMessageShown = false;
                    break;
                }
                break;
            }
            case 24: {
                NetworkTrafficMainActivity networkTrafficMainActivity = (NetworkTrafficMainActivity) target;
                networkTrafficMainActivity.getClass();
                // Delegates the whole usage-access request to AppAdsManager, with this activity as
                // its context.
                AppAdsManager.requestUsageAccess(networkTrafficMainActivity);
                break;
            }
            case 25: {
                ScreenshotMainActivity screenshotMainActivity = (ScreenshotMainActivity) target;
                int ad12 = ScreenshotMainActivity.defaultFlag;
                // The filtered screenshots make up the set to be cleaned, and both the count and
                // the total size shown in the dialog come from this one list.
                List<ScreenshotImage> selectedImages = ((ScreenshotModel) screenshotMainActivity.getPresenter()).getFilteredScreenshots();
                long totalSize = 0;
                // Sums the byte sizes: three images of 1000, 2000 and 500 bytes give totalSize
                // 3500 and count 3. An empty list gives 0 and 0, and the dialog is still shown.
                for (ScreenshotImage screenshotImage : selectedImages) {
                    totalSize += screenshotImage.getSize();
                }
                int size = selectedImages.size();
                ConfirmCleanScreenshotsDialog confirmCleanScreenshotsDialog = new ConfirmCleanScreenshotsDialog();
                Bundle bundle = new Bundle();
                // The dialog reads count and size from its arguments bundle, so these key names
                // must match what ConfirmCleanScreenshotsDialog looks up.
                bundle.putInt("count", size);
                bundle.putLong("size", totalSize);
                confirmCleanScreenshotsDialog.setArguments(bundle);
                confirmCleanScreenshotsDialog.showWithTag(screenshotMainActivity, "ConfirmCleanScreenshotDialogFragment");
                break;
            }
            case 26: {
                WebBrowserEditUrlActivity webBrowserEditUrlActivity = (WebBrowserEditUrlActivity) target;
                // Returns the URL text exactly as typed, without trimming or checking it first.
                webBrowserEditUrlActivity.returnUrl(webBrowserEditUrlActivity.urlInput.getText().toString());
                break;
            }
            case 27: {
                AlvaVelMainActivity alvaVelMainActivity = (AlvaVelMainActivity) target;
                alvaVelMainActivity.getClass();
                // Starts the junk-scan preparation screen and closes this one, so going back from
                // the scan does not return here.
                alvaVelMainActivity.startActivity(new Intent(alvaVelMainActivity, PrepareScanJunkActivity.class));
                alvaVelMainActivity.finish();
                break;
            }
            case 28: {
                WhatsGarriRenMainActivity whatsGarriRenMainActivity = (WhatsGarriRenMainActivity) target;
                whatsGarriRenMainActivity.finish();
                break;
            }
            default: {
                // Reached for any actionId that has no case above, so every such id must come with
                // a WidgetManualGuideActivity target or the cast throws.
                WidgetManualGuideActivity widgetManualGuideActivity = (WidgetManualGuideActivity) target;
                int ad14 = WidgetManualGuideActivity.DEFAULT_VALUE;
                widgetManualGuideActivity.finish();
                break;
            }
        }
    }
}
