/*
 * Runs the antivirus scan screen. On creation it either shows a result at once, when threats were
 * cleaned recently, or asks the presenter to start a scan. The presenter's stage callbacks
 * (system, virus, malware, and files only for a deep scan) drive four scan items, a rotating icon
 * and a progress line. When the scan finishes, the activity builds a risk section and a safe
 * section for the threat adapter and flips to the result list one second later. Removing threats
 * rebuilds the visible sections and recolors the screen. isScanInProgress and isAnimating together
 * decide what the back button does.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import ads.AdPresenterData;

import app.ads.UiCallbackAdapter;

import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.SafetyThreatData;
import com.alsato.boost.antivirus.model.ThreatData;
import com.alsato.boost.antivirus.ui.presenter.AntivirusMainPresenter;
import com.alsato.boost.antivirus.ui.view.PreserverAnimationLinearLayoutManager;
import com.alsato.boost.antivirus.ui.view.ProgressLineView;
import com.alsato.boost.antivirus.ui.view.ScanView;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import config.AntivirusConfig;

import com.alsato.boost.antivirus.ui.view.AntivirusMainView;
import presenter.ThreatPresenter;

import app.core2.PrefsStore;
import app.core2.ThLogger;

import app.antivirus.model.ScanResultHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ui.listener2.ClickListener;
import app.ui.listener2.DialogClickHandler;
import app.ui.listener2.DialogOptionClickListener;
import app.ui.listener2.MainActivityRunnable;
import app.ui.listener2.ViewAnimatorUpdateListener;

import mvp.PresenterBinding;

import app.config.PrefsManager;

import app.menu.StringPair;

import app.scan2.ScanView2;

import app.base.ui.BaseResultActivity;

import adapter.RiskThreatSection;
import adapter.SafetyThreatSection;
import adapter.ThreatAdapter;
import adapter.ThreatSection;

import app.timeformat.DateTimeUtils;

/**
 * The annotation names the presenter class. The activity implements AntivirusMainView so that
 * presenter can push scan-stage callbacks into it.
 */
@PresenterBinding(AntivirusMainPresenter.class)
public class AntivirusMainActivity extends BaseResultActivity<ThreatPresenter> implements AntivirusMainView {
    public static final ThLogger LOG3 = new ThLogger("AntivirusMainActivity");

    /**
     * Handed to showResultFragment in onResultReady together with resultSummary and okIconView.
     */
    public final AdPresenterData log = new AdPresenterData("N_TR_Antivirus");

    /**
     * Advanced to its next child one second after onScanFinished, with the scan in/out animations.
     * showScanResult hides it entirely.
     */
    public ViewFlipper scanFlipper;

    /**
     * Taken from the ScanView by index 0 to 3 in onCreate, in the order system, virus, malware,
     * file.
     */
    public ScanView2 systemScanItem;
    public ScanView2 virusScanItem;
    public ScanView2 malwareScanItem;
    public ScanView2 fileScanItem;
    public RelativeLayout mainLayout;
    public TextView detailsText;
    public TextView progressValueText;
    public TextView percentageText;
    public ImageView scanIconView;
    public TextView scanProcedureText;
    public TextView threatStateText;
    public TextView threatsDetailsText;
    public ThreatAdapter adapter;
    public LinearLayout resultHeaderLayout;
    public LinearLayout resultLayout;
    public ImageView okIconView;
    public TextView resultMessageText;
    public TitleBar titleBar;
    public TitleBar.TitleButtonInfo settingsTitleAction;
    public ProgressLineView progressLineView;

    /**
     * Created by startProgressAnimation. It is cancelled in onSystemScanFinished if it is still
     * running.
     */
    public ValueAnimator progressAnimator;

    /**
     * Read from the "deep_scan" extra, which defaults to false. It decides whether the file item
     * shows, which scan mode the presenter gets and whether "has_deep_scan" is recorded.
     */
    public boolean isDeepScan;

    /**
     * Spins scanIconView from onScanStart onward. A second onScanStart replaces it rather than
     * stacking another animator.
     */
    public ObjectAnimator rotateAnimator;

    /**
     * Set by ScanAnimatorListener. While it is true and no scan is running, back presses are
     * swallowed.
     */
    public boolean isAnimating = false;

    /**
     * True from onScanStart until onScanFinished. During that window a back press opens the exit
     * confirmation instead of leaving.
     */
    public boolean isScanInProgress = false;
    /**
     * Built in showScanResult and read in onResultReady, so showScanResult must run before the
     * result screen is requested.
     */
    public StringPair resultSummary;
    /**
     * Bound to the main looper so delayed UI steps run on the UI thread: the flipper advance, the
     * interstitial step, the zero-threat runnable and ScanAnimatorListener's reset.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void startProgressAnimation() {
        // Counts 0 to 10 linearly over 2000 ms. Each value goes to a ViewAnimatorUpdateListener
        // built with this activity and 0.
        progressAnimator = ValueAnimator.ofInt(0, 10);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(2000);
        progressAnimator.addUpdateListener(new ViewAnimatorUpdateListener(this, 0));
        progressAnimator.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(alsato.antivirus.boost.applock.R.layout.activity_antivirus_main);
        // The screen starts in the safe color; updateScanningColor and updateThreatLevelUi switch
        // it later.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));

        Intent intent = getIntent();
        isDeepScan = intent.getBooleanExtra("deep_scan", false);

        titleBar = (TitleBar) findViewById(alsato.antivirus.boost.applock.R.id.title_bar);

        ArrayList<TitleBar.TitleButtonInfo> buttonInfos = new ArrayList<>();
        // Settings action with a UiCallbackAdapter built with this activity and 3. It is added to
        // the title bar's items but hidden below.
        settingsTitleAction = new TitleBar.TitleButtonInfo(new TitleBar.IconInfo(alsato.antivirus.boost.applock.R.drawable.ic_vector_setting), new TitleBar.TextInfo(com.tapjoy.sdk.R.string.settings), new UiCallbackAdapter(this, 3));
        buttonInfos.add(settingsTitleAction);

        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(alsato.antivirus.boost.applock.R.string.title_antivirus);
        titleConfigure.setBackgroundColorRes(alsato.antivirus.boost.applock.R.color.transparent);
        titleConfigure.setLeftButton(new ClickListener(this, 2));
        // The item list is assigned before refresh so the refreshed title bar includes the
        // settings action.
        titleBar.buttonItems = buttonInfos;
        titleConfigure.refresh();
        // Hidden after refresh; updateButtons re-applies the changed visibility.
        settingsTitleAction.visible = false;
        titleBar.updateButtons();

        scanFlipper = (ViewFlipper) findViewById(alsato.antivirus.boost.applock.R.id.flipper);
        // These animations play when showNext runs after a scan.
        scanFlipper.setInAnimation(AnimationUtils.loadAnimation(this, alsato.antivirus.boost.applock.R.anim.virus_scan_in));
        scanFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, alsato.antivirus.boost.applock.R.anim.virus_scan_out));

        ScanView scanView2 = (ScanView) findViewById(alsato.antivirus.boost.applock.R.id.v_scan);
        mainLayout = (RelativeLayout) findViewById(alsato.antivirus.boost.applock.R.id.main);

        // Index order matters: each stage callback below writes only to its own item.
        systemScanItem = scanView2.getScanItem(0);
        virusScanItem = scanView2.getScanItem(1);
        malwareScanItem = scanView2.getScanItem(2);
        fileScanItem = scanView2.getScanItem(3);

        // The file stage exists only in deep scans, so its item is removed from layout otherwise.
        fileScanItem.setVisibility(isDeepScan ? View.VISIBLE : View.GONE);

        detailsText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_details);
        progressLineView = (ProgressLineView) findViewById(alsato.antivirus.boost.applock.R.id.v_progress);
        progressValueText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_progress_value);
        percentageText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_percentage);

        scanIconView = (ImageView) findViewById(alsato.antivirus.boost.applock.R.id.iv_scan);

        scanProcedureText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_scan_procedure);
        threatStateText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_threat_state);
        threatsDetailsText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_threats_details);

        ThinkRecyclerView threatsListView = (ThinkRecyclerView) findViewById(alsato.antivirus.boost.applock.R.id.rv_threats);
        adapter = new ThreatAdapter(this);

        // Set before the adapter is attached so list items can reach this activity and its
        // presenter from the first bind.
        adapter.threatListener = threatItemListener;
        threatsListView.setAdapter(adapter);
        threatsListView.setHasFixedSize(true);
        PreserverAnimationLinearLayoutManager layoutManager = new PreserverAnimationLinearLayoutManager(this);
        threatsListView.setLayoutManager(layoutManager);

        resultHeaderLayout = (LinearLayout) findViewById(alsato.antivirus.boost.applock.R.id.ll_result_header);
        resultLayout = (LinearLayout) findViewById(alsato.antivirus.boost.applock.R.id.ll_result);
        okIconView = (ImageView) findViewById(alsato.antivirus.boost.applock.R.id.iv_ok);
        resultMessageText = (TextView) findViewById(alsato.antivirus.boost.applock.R.id.tv_result_message);

        PrefsStore prefsManage = AntivirusConfig.PREFS;
        // Resets this counter to 0 on every entry to the screen.
        prefsManage.putInt(this, 0, "upgraded_non_scanned_apps_count");

        long now = System.currentTimeMillis();
        // Reads 0 if threats were never cleaned.
        long lastCleanThreatsTime = prefsManage.getLong(0L, this, "last_clean_threats_time");

        // Threats were cleaned within the configured interval: show the result instead of scanning again
        boolean cleanRecently = now > lastCleanThreatsTime && now - lastCleanThreatsTime < PrefsManager.getInstance().getLong(0L, "ScanVirusInEntryInterval");
        // Example: with an interval of 600000 ms and a clean 300000 ms ago, 300000 < 600000 holds
        // and the scan is skipped. If the remote interval is missing, its default of 0 makes the
        // difference test fail, so a scan always runs. The now > last test rejects a stored time
        // that lies in the future.
        if (cleanRecently) {
            SharedPreferences preferences = getSharedPreferences("main", 0);
            // "always_optimize_enabled" in the "main" preferences forces a fresh scan even after a
            // recent clean. Missing preferences read as false.
            boolean alwaysOptimize = preferences != null && preferences.getBoolean("always_optimize_enabled", false);
            if (!alwaysOptimize) {
                // Shows the "no threats found" result and returns before the toast and the
                // presenter call, so no scan starts and isScanInProgress stays false.
                showScanResult(false);
                return;
            }
        }

        // The one-minute toast shows only on the first entry; the flag written next suppresses it
        // afterwards.
        if (!prefsManage.getBoolean(this, "has_entered_antivirus", false)) {
            Toast.makeText(this, alsato.antivirus.boost.applock.R.string.toast_first_time_scan_take_one_minute, Toast.LENGTH_LONG).show();
            prefsManage.putBoolean(this, "has_entered_antivirus", true);
        }

        // Starts the scan. Progress then arrives through the view callbacks below.
        getPresenter().startScan(isDeepScan);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 0 is the one uninstallThreat uses. The presenter is told the uninstall flow
        // ended whatever the result code was, and other codes go to the base class.
        if (requestCode == 0) {
            LOG3.debug("==> onActivityResult: REQUEST_SINGLE_UNINSTALL");
            getPresenter().onUninstallFinished();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // During a scan a back press opens the exit dialog and is consumed. Otherwise it is
        // ignored while isAnimating is set, and falls through to the default behavior only when
        // both flags are false.
        boolean handled = false;
        if (isScanInProgress) {
            // The tag matches the lookup in onScanFinished, which closes this dialog if the scan
            // ends while it is open.
            new ConfirmExitScanDialogFragment().showSafely(this, "ConfirmExitScanDialogFragment");
            handled = true;
        }
        if (handled) {
            return;
        }

        if (!isAnimating) {
            super.onBackPressed();
        }
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onScanStart() {
        isScanInProgress = true;

        // Listeners are removed before cancel so the old animator's cancel and end callbacks do
        // not fire.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        // One full turn every 800 ms, repeated without limit.
        rotateAnimator = ObjectAnimator.ofFloat(scanIconView, View.ROTATION, 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(800);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();

        // Only the system stage starts here; the other stages wait for their own start callbacks
        // from the presenter.
        systemScanItem.startScan();
    }

    @Override
    public final void onProgressUpdated(int progress) {
        progressValueText.setText(String.valueOf(progress));
        progressLineView.setProgress(progress);
    }

    @Override
    public final void onSystemScanFinished(int threatCount) {
        // Stops the 0 to 10 animation if the system stage ends first. Its listeners are cleared
        // before cancel so no end callback runs.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // The item's number switches from the running progress count to the final threat count.
        systemScanItem.setProgressNum(threatCount);
        systemScanItem.stopScan();
    }

    @Override
    public final void onSystemScanProgress(int progress) {
        systemScanItem.setProgressNum(progress);
    }

    @Override
    public final void onVirusScanStart() {
        scanProcedureText.setText(alsato.antivirus.boost.applock.R.string.desc_scan_virus);
        virusScanItem.startScan();
    }

    @Override
    public final void onVirusScanProgress(int progress) {
        virusScanItem.setProgressNum(progress);
    }

    @Override
    public final void onVirusScanFinished(int threatCount) {
        // Same pattern as the system stage: the final count replaces the progress number, then the
        // item's scan state stops.
        virusScanItem.setProgressNum(threatCount);
        virusScanItem.stopScan();
    }

    @Override
    public final void onMalwareScanProgress(int progress) {
        malwareScanItem.setProgressNum(progress);
    }

    @Override
    public final void onMalwareScanFinished(int appCount) {
        malwareScanItem.setProgressNum(appCount);
        malwareScanItem.stopScan();
    }

    @Override
    public final void onFileScanProgress(int progress) {
        fileScanItem.setProgressNum(progress);
    }

    @Override
    public final void onFileProgressUpdated(int progress) {
        // Both file callbacks write to the same item's number.
        fileScanItem.setProgressNum(progress);
    }

    @Override
    public final void onMalwareScanStart() {
        scanProcedureText.setText(alsato.antivirus.boost.applock.R.string.desc_scan_malware);
        malwareScanItem.startScan();
    }

    @Override
    public final void onFileScanStart() {
        scanProcedureText.setText(alsato.antivirus.boost.applock.R.string.desc_scan_files);
        fileScanItem.startScan();
        // The details line shows the external storage root as the file stage begins;
        // setDetailsText may replace it later.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        detailsText.setText(path);
    }

    @Override
    public final void onScanFinished(ScanResultHolder scanResult) {
        // The scan is over, so later back presses no longer prompt.
        isScanInProgress = false;

        // If the exit dialog is still open when results arrive, it is closed. CommonDialogFragment
        // instances use dismissSafely; any other DialogFragment uses dismiss, and an exception
        // from it is ignored.
        DialogFragment confirmExitDialogF = (DialogFragment) getSupportFragmentManager().findFragmentByTag("ConfirmExitScanDialogFragment");
        if (confirmExitDialogF != null) {
            if (confirmExitDialogF instanceof CommonDialogFragment) {
                ((CommonDialogFragment) confirmExitDialogF).dismissSafely(this);
            } else {
                try {
                    confirmExitDialogF.dismiss();
                } catch (Exception ignored) {
                }
            }
        }

        // The total across all categories decides the danger or safe headline.
        int highlightThreatCount = scanResult.getTotalCount();
        updateThreatStateText(highlightThreatCount);

        // Order matters: index 0 is the risk section and index 1 the safe section, and
        // removeThreat casts by these positions. The capacity of 3 is only an initial size.
        List<ThreatSection> scanCategories = new ArrayList<>(3);
        // A new list merging virus, risk, malware and file threats in that order. Removals in
        // removeThreat therefore do not touch the scan result's own lists.
        ArrayList<RiskThreatData> riskThreats = new ArrayList<>();
        riskThreats.addAll(scanResult.virusApps);
        riskThreats.addAll(scanResult.riskApps);
        riskThreats.addAll(scanResult.malwareApps);
        riskThreats.addAll(scanResult.fileThreats);

        RiskThreatSection riskThreatCategory = new RiskThreatSection();

        riskThreatCategory.title = getString(alsato.antivirus.boost.applock.R.string.text_header_risk);
        riskThreatCategory.iconResId = alsato.antivirus.boost.applock.R.drawable.ic_vector_result_risk;
        riskThreatCategory.threats = riskThreats;

        scanCategories.add(riskThreatCategory);

        // Assigned without copying, so the safe section and scanResult.unknownThreats share one
        // list object, and removeThreat's removals show up in both.
        List<SafetyThreatData> safetyThreats = scanResult.unknownThreats;
        SafetyThreatSection safeThreatSection = new SafetyThreatSection();

        safeThreatSection.title = getString(alsato.antivirus.boost.applock.R.string.text_header_safe);
        safeThreatSection.iconResId = alsato.antivirus.boost.applock.R.drawable.ic_vector_result_safe;
        safeThreatSection.threats = safetyThreats;

        scanCategories.add(safeThreatSection);

        adapter.setSections(scanCategories);
        adapter.notifyDataSetChanged();

        // Deep scans record "has_deep_scan" in the "antivirus" preferences. A null preferences
        // object skips the write.
        if (isDeepScan) {
            SharedPreferences preferences = getSharedPreferences("antivirus", 0);
            SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
            if (editor != null) {
                editor.putBoolean("has_deep_scan", true);
                editor.apply();
            }
        }

        // Advances the flipper to the result list after 1000 ms, unless the activity is already
        // finishing.
        if (!isFinishing()) {
            mainHandler.postDelayed(scanFlipper::showNext, 1000);
        }
    }

    /**
     * With a positive count, the count is passed twice: once to pick the plural form, once as the
     * format argument. For 3 it picks the "other" form, formats it with 3 and parses it as HTML. A
     * zero or negative count shows the safe text and hides the details line.
     */
    public final void updateThreatStateText(int highlightThreatCount) {
        if (highlightThreatCount > 0) {
            threatStateText.setText(alsato.antivirus.boost.applock.R.string.text_threat_danger);
            threatsDetailsText.setText(Html.fromHtml(getResources().getQuantityString(alsato.antivirus.boost.applock.R.plurals.desc_threats_found, highlightThreatCount, highlightThreatCount)));
        } else {
            threatStateText.setText(alsato.antivirus.boost.applock.R.string.text_threat_safe);
            threatsDetailsText.setVisibility(View.GONE);
        }
    }

    /**
     * A count above 0 switches the status bar, background, progress texts and all four scan-item
     * numbers to the danger color; otherwise they all get the safe color.
     */
    @Override
    public final void updateScanningColor(int threatCount) {
        int colorResId = threatCount > 0 ? alsato.antivirus.boost.applock.R.color.antivirus_danger_01 : alsato.antivirus.boost.applock.R.color.antivirus_safe_01;
        getWindow().setStatusBarColor(getResources().getColor(colorResId));

        if (threatCount > 0) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            progressValueText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            percentageText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            setProgressNumColors(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            progressValueText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            percentageText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            setProgressNumColors(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
        }
    }

    /**
     * Tells the presenter the new count first, then applies the same coloring as
     * updateScanningColor plus the result header background.
     */
    public final void updateThreatLevelUi(int threatCount) {
        getPresenter().onThreatCountChanged(threatCount);

        int safeColorResId = threatCount > 0 ? alsato.antivirus.boost.applock.R.color.antivirus_danger_01 : alsato.antivirus.boost.applock.R.color.antivirus_safe_01;
        getWindow().setStatusBarColor(ContextCompat.getColor(this, safeColorResId));

        if (threatCount > 0) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            resultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            progressValueText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            percentageText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
            setProgressNumColors(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_danger_01));
        } else {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            resultHeaderLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            progressValueText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            percentageText.setTextColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
            setProgressNumColors(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.antivirus_safe_01));
        }
    }

    /**
     * Colors all four items, including the file item when it is hidden.
     */
    public final void setProgressNumColors(@ColorInt int color) {
        systemScanItem.setProgressNumColor(color);
        virusScanItem.setProgressNumColor(color);
        malwareScanItem.setProgressNumColor(color);
        fileScanItem.setProgressNumColor(color);
    }

    @Override
    public final void setDetailsText(String text) {
        detailsText.setText(text);
    }

    /**
     * Replaces the scan UI with the result layout in the primary color. With isCleared set it
     * records the clean time that onCreate checks to skip rescanning and shows the "resolved"
     * message; otherwise it shows "no threats found". The threat list is emptied, and after 500 ms
     * the interstitial step runs with onResultReady as its callback.
     */
    public final void showScanResult(boolean isCleared) {
        mainLayout.setBackgroundColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.colorPrimary));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, alsato.antivirus.boost.applock.R.color.colorPrimary));

        scanFlipper.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        String resultMessage;
        if (isCleared) {
            resultMessage = getString(alsato.antivirus.boost.applock.R.string.text_threats_resolved);
            long now = System.currentTimeMillis();

            SharedPreferences antivirusPrefs = getSharedPreferences("antivirus", 0);
            SharedPreferences.Editor edit = antivirusPrefs == null ? null : antivirusPrefs.edit();
            if (edit != null) {
                edit.putLong("last_clean_threats_time", now);
                edit.apply();
            }
        } else {
            resultMessage = getString(alsato.antivirus.boost.applock.R.string.text_no_threats_found);
        }
        resultMessageText.setText(resultMessage);

        // Built before the delayed post below, so onResultReady always finds it set.
        resultSummary = new StringPair(getString(alsato.antivirus.boost.applock.R.string.title_antivirus), resultMessage);

        adapter.setSections(null);
        adapter.notifyDataSetChanged();

        mainHandler.postDelayed(() -> showResultAfterInterstitial(this::onResultReady), 500);
    }

    @Override
    public final void onResultReady() {
        // Hands the summary, the ad data and the ok icon to the base class's result screen.
        showResultFragment(10, resultSummary, log, okIconView, 0);
    }

    @Override
    @Nullable
    public final String getAdScene() {
        // Ad scene name supplied to the base class.
        return "I_TR_Antivirus";
    }

    /**
     * Field initializers run before onCreate, so this instance exists when onCreate hands it to
     * the adapter.
     */
    public final MainThreatListener threatItemListener = new MainThreatListener(this);

    /**
     * Lets the threat list reach this screen and its presenter.
     */
    public static final class MainThreatListener implements ThreatAdapter.ThreatListener {
        /**
         * Kept so list callbacks can reach the activity's presenter through getPresenter.
         */
        public final AntivirusMainActivity activity;

        public MainThreatListener(AntivirusMainActivity activity) {
            this.activity = activity;
        }

        public final ThreatPresenter getPresenter() {
            return activity.getPresenter();
        }
    }

    /**
     * Removes every entry equal to the threat from the risk section (index 0) or the safe section
     * (index 1), then rebuilds the visible sections from the non-empty ones. The threat level
     * comes only from the risk section's count. Example: with 2 risk items, removing one leaves 1
     * and keeps the danger colors; removing the last gives 0, switches to the safe colors and
     * schedules the zero-threat runnable.
     */
    @Override
    public final void removeThreat(ThreatData threat) {
        ThreatAdapter threatAdapter = adapter;
        if (threat instanceof RiskThreatData) {
            // The cast relies on onScanFinished putting the risk section first.
            Iterator<RiskThreatData> iterator = ((RiskThreatSection) threatAdapter.sections.get(0)).threats.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(threat)) {
                    iterator.remove();
                }
            }
        } else if (threat instanceof SafetyThreatData) {
            Iterator<SafetyThreatData> iterator = ((SafetyThreatSection) threatAdapter.sections.get(1)).threats.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(threat)) {
                    iterator.remove();
                }
            }
        }
        // Only sections that still hold threats are shown
        threatAdapter.visibleSections = new ArrayList<>();
        for (int i = 0; i < threatAdapter.sections.size(); i++) {
            if (threatAdapter.sections.get(i).getItemCount() != 0) {
                threatAdapter.visibleSections.add(threatAdapter.sections.get(i));
            }
        }
        // Only the rebuilt non-empty sections are given to the adapter as groups; adapter.sections
        // keeps both.
        threatAdapter.setGroups(threatAdapter.visibleSections);

        adapter.notifyDataSetChanged();

        List<ThreatSection> sections = adapter.sections;
        // Reads index 0 of the full section list, which is always the risk section, even after it
        // is hidden. A null or empty list counts as 0.
        int threatCount = sections != null && !sections.isEmpty() ? adapter.sections.get(0).getItemCount() : 0;
        updateThreatLevelUi(threatCount);

        updateThreatStateText(threatCount);

        if (threatCount == 0) {
            // After the last risk is gone, a MainActivityRunnable built with this activity and
            // true runs after 1800 ms.
            mainHandler.postDelayed(new MainActivityRunnable(this, true), 1800);
        }
    }

    @Override
    public final void uninstallThreat(RiskThreatData threat) {
        // A "package:" URI with ACTION_DELETE opens the system uninstall screen. Request code 0
        // routes the return to onActivityResult.
        Uri uri = Uri.parse("package:" + threat.packageName);
        Intent uninstallAppIntent = new Intent(Intent.ACTION_DELETE, uri);
        startActivityForResult(uninstallAppIntent, 0);
    }

    public static class ConfirmExitScanDialogFragment extends CommonDialogFragment<AntivirusMainActivity> {
        public static final int REQUEST_CODE;

        static {
            REQUEST_CODE = 0;
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(alsato.antivirus.boost.applock.R.string.confirm);
            builder.setMessage(alsato.antivirus.boost.applock.R.string.dialog_content_confirm_exit_scan_virus);
            builder.setPositiveButton(alsato.antivirus.boost.applock.R.string.th_continue, null);
            // "Continue" has no listener and only closes the dialog. "Exit" is handled by a
            // DialogClickHandler built with this fragment and 1, and its text is gray.
            builder.setNegativeButton(alsato.antivirus.boost.applock.R.string.exit, new DialogClickHandler(this, 1));
            int color = ContextCompat.getColor(getActivity(), alsato.antivirus.boost.applock.R.color.th_text_gray);
            builder.customizeNegativeColor = true;
            builder.negativeTextColor = color;
            return builder.create();
        }
    }

    public static class ConfirmDeleteThreatDialogFragment extends CommonDialogFragment<AntivirusMainActivity> {
        public static final int REQUEST_CODE;

        static {
            REQUEST_CODE = 0;
        }

        @Override
        @NonNull
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            // Requires a "threat_data" parcelable in the arguments. Without arguments,
            // getArguments() returns null and this line throws.
            ThreatData threatData = (ThreatData) getArguments().getParcelable("threat_data");
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(alsato.antivirus.boost.applock.R.string.confirm);
            builder.setMessage(alsato.antivirus.boost.applock.R.string.dialog_title_confirm_to_delete);
            // The red "Delete" button passes the threat to a DialogOptionClickListener built with
            // 0 and this fragment; "Cancel" only closes the dialog.
            builder.setPositiveButton(alsato.antivirus.boost.applock.R.string.delete, new DialogOptionClickListener(0, this, threatData));
            int deleteColor = ContextCompat.getColor(getActivity(), alsato.antivirus.boost.applock.R.color.index_color_red_start);
            builder.customizePositiveColor = true;
            builder.positiveTextColor = deleteColor;
            builder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            int cancelColor = ContextCompat.getColor(getActivity(), alsato.antivirus.boost.applock.R.color.th_text_gray);
            builder.customizeNegativeColor = true;
            builder.negativeTextColor = cancelColor;
            return builder.create();
        }
    }

}
