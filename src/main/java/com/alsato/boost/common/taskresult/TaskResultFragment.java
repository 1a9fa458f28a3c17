/*
 * Shows the result screen after a task finishes: a title, a success message, a stack of suggestion
 * cards, and an animated check mark. The factory stores the source code, texts, ad string and the
 * on-screen Y of the caller's icon in the arguments, which onCreate reads back. onActivityCreated
 * builds the title and cards, bumps the stored show counter, and schedules a delayed choice
 * between the rate screen and the share screen. The first onStart posts the animation, which moves
 * the overlay check mark onto the real result icon and fades the backdrop. onDestroyView hands
 * every card view its destroy call.
 */
package com.alsato.boost.common.taskresult;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.alsato.boost.common.taskresult.view.AdsCardView;
import com.alsato.boost.common.taskresult.view.MessageCardView;
import com.alsato.boost.common.taskresult.view.SelfProductsCardView;
import com.alsato.boost.common.taskresult.view.TaskResultCardView;
import com.alsato.boost.common.ui.activity.RateStartsActivity;
import com.alsato.boost.main.ui.activity.AppShareActivity;
import com.welvelix.common.ui.view.TitleBar;

import base.app.boost.autoboost.control.AutoBoostController;
import base.app.boost.common.AppConfig;
import base.app.boost.common.MainConfig;
import base.app.boost.common.NotificationAccessHelper;
import base.app.boost.common.SelfProductsConfig;
import base.app.boost.common.helper.BatteryUtils;
import base.app.boost.common.helper.RateHelper;
import base.app.boost.common.result.AppManagerClickListener;
import base.app.boost.common.result.AutoBoostClickListener;
import base.app.boost.common.result.BatterySaverClickListener;
import base.app.boost.common.result.CpuCoolerClickListener;
import base.app.boost.common.result.MemoryBoostClickListener;
import base.app.boost.common.result.NetworkAnalysisClickListener;
import base.app.boost.common.result.NotificationCleanClickListener;
import base.app.boost.common.result.NotificationPermissionClickListener;
import base.app.boost.common.result.SelfProductsClickListener;
import base.app.boost.common.result.SimilarPhotosClickListener;
import base.app.boost.common.result.StorageCleanClickListener;
import base.app.boost.common.result.TaskResultPresenter;
import base.app.boost.common.result.TitleBarBackListener;
import base.app.boost.common.result.ToolbarClickListener;
import base.app.boost.common.result.model.AdInfo;
import base.app.boost.common.result.model.AdsCardData;
import base.app.boost.common.result.model.CardData;
import base.app.boost.common.result.model.MessageCardData;
import base.app.boost.common.result.model.ResultInfo;
import base.app.boost.common.result.model.SelfProductsCardData;
import base.app.boost.common.result.ui.TaskResultView;
import base.app.boost.memory.MemoryController;
import base.app.boost.memory.model.MemoryUsage;
import base.app.boost.notificationclean.control.NotificationCleanController;
import base.app.boost.toolbar.ToolbarUtils;
import app.singleton2.AppContextManager;
import app.core2.ThLogger;
import base.common.app.promote.PromoteAppManager;
import app.util2.FormatUtils;
import base.common.util.StatusBarHelper;
import base.common.util.StorageInfoHelper;
import base.external.display.DimensionUtils;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import base.app.main.common.format.SizeTextFormatter;

public class TaskResultFragment extends Fragment {
    private static final String ARGS_KEY_AD_PRESENTER_STR_NATIVE_TOP_CARD = "ad_presenter_str_native_top_card";
    private static final String ARGS_KEY_MESSAGE = "message";
    private static final String ARGS_KEY_RESULT_VIEW_Y = "result_view_y";
    private static final String ARGS_KEY_SOURCE = "source";
    private static final String ARGS_KEY_TITLE = "title";
    private static final ThLogger gDebug = ThLogger.createLogger(TaskResultFragment.class);
    /**
     * Ad presenter string from the arguments; when it is empty, or the source is 4, no ad card is
     * placed at the top.
     */
    private String mAdPresenterStrNativeTopCard;
    /**
     * Handler created in onCreate and used both for the one-time animation post and for the 1500
     * ms delayed rate/share check.
     */
    private Handler mHandler;
    /**
     * Set true when the animator set starts and false when it ends; isAnimating exposes it.
     */
    private boolean mIsAnimating = false;
    /**
     * Makes the animation run on the first onStart only, so coming back from another screen does
     * not replay it.
     */
    private boolean mIsFirstTimeOfStart = true;
    private String mMessage;
    /**
     * Screen Y of the caller's icon, taken in the factory; setupView lowers it by the status bar
     * height to place the overlay check mark.
     */
    private int mResultViewY;
    /**
     * Source code from the arguments, 2 when missing; it decides which cards are left out and
     * whether sharing may be offered.
     */
    private int mSource;
    private ImageView mTargetResultImageView;
    private TaskResultView mTaskResultView;
    private String mTitle;
    /**
     * Backdrop covering the content until the animation fades its alpha from 1 to 0.
     */
    private View mTransitionBg;
    /**
     * Overlay check mark that travels onto mTargetResultImageView and is then hidden.
     */
    private ImageView mTransitionOKImageView;

    /**
     * Animates the overlay check mark from where setupView put it to the window position of the
     * real result icon, scaling it to the icon's width, while the backdrop fades out over 500 ms;
     * at the end the overlay and backdrop become GONE and the real icon VISIBLE.
     */
    private void animateResultView() {
        Context context = getContext();
        // A detached fragment has no context, so there is no status bar height to read; the
        // animation is skipped and the overlay stays where it is.
        if (context == null) {
            return;
        }
        int[] iArr = new int[2];
        // Window coordinates fill iArr as {x, y}; X goes straight to View.X, while Y is lowered by
        // the status bar height, the same offset setupView used for the start position.
        this.mTargetResultImageView.getLocationInWindow(iArr);
        ImageView imageView = this.mTransitionOKImageView;
        float[] fArr = new float[2];
        fArr[0] = this.mTransitionOKImageView.getX();
        fArr[1] = (float) iArr[0];
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(imageView, View.X, fArr);
        ImageView imageView2 = this.mTransitionOKImageView;
        float[] fArr2 = new float[2];
        fArr2[0] = this.mTransitionOKImageView.getY();
        fArr2[1] = (float) (iArr[1] - StatusBarHelper.getStatusBarHeight(context));
        ObjectAnimator ofFloat2 = ObjectAnimator.ofFloat(imageView2, View.Y, fArr2);
        // Scale factor is the target width over the overlay width, e.g. a 96 px icon and a 192 px
        // overlay give 0.5; it drives both axes so the shape is kept.
        float width = ((float) this.mTargetResultImageView.getWidth()) / ((float) this.mTransitionOKImageView.getWidth());
        // Both widths at 0 give 0/0 = NaN, which would break the animators, so the overlay keeps
        // its size instead.
        if (Float.isNaN(width)) {
            width = 1.0f;
        }
        ObjectAnimator ofFloat3 = ObjectAnimator.ofFloat(this.mTransitionOKImageView, View.SCALE_X, width);
        ObjectAnimator ofFloat4 = ObjectAnimator.ofFloat(this.mTransitionOKImageView, View.SCALE_Y, width);
        // A pivot at the top-left corner keeps that corner on the animated X/Y while the image
        // scales, so the shrunken overlay lands exactly on the target's top-left corner.
        this.mTransitionOKImageView.setPivotX(0.0f);
        this.mTransitionOKImageView.setPivotY(0.0f);
        ObjectAnimator ofFloat5 = ObjectAnimator.ofFloat(this.mTransitionBg, View.ALPHA, 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{ofFloat, ofFloat2, ofFloat3, ofFloat4, ofFloat5});
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 8 and 0 are View.GONE and View.VISIBLE: the overlay and backdrop go away and the
                // real icon, made INVISIBLE in setupView, takes the overlay's place.
                TaskResultFragment.this.mTransitionOKImageView.setVisibility(8);
                TaskResultFragment.this.mTargetResultImageView.setVisibility(0);
                TaskResultFragment.this.mTransitionBg.setVisibility(8);
                TaskResultFragment.this.mIsAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animator) {
                TaskResultFragment.this.mIsAnimating = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Waits 1500 ms after entry, then shows the rate screen if its rules allow; only when rate is
     * not shown and the source is 1 is the share screen tried, so at most one of the two opens per
     * entry.
     */
    private void handleRateOrShareWhenEnter() {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = TaskResultFragment.this.getActivity();
                // The delay can outlive the screen; without this check an Activity would be
                // started from a finishing or detached host.
                if (activity == null || activity.isFinishing()) {
                    TaskResultFragment.gDebug.debug("Activity finished. Cancel showing rate");
                    return;
                }
                if (!TaskResultFragment.this.showRateIfNeeded()) {
                    if (TaskResultFragment.this.mSource == 1) {
                        TaskResultFragment.this.showShareIfNeeded();
                    }
                }
            }
        }, 1500);
    }

    /**
     * Builds the fragment with everything it needs in its arguments, so a restored fragment reads
     * the same values in onCreate; resultInfo, adInfo and imageView must not be null, as each is
     * dereferenced.
     */
    public static TaskResultFragment newTaskResultFragment(int i, ResultInfo resultInfo, AdInfo adInfo, ImageView imageView) {
        TaskResultFragment taskResultFragment = new TaskResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_SOURCE, i);
        bundle.putString(ARGS_KEY_TITLE, resultInfo.title);
        bundle.putString(ARGS_KEY_MESSAGE, resultInfo.message);
        bundle.putString(ARGS_KEY_AD_PRESENTER_STR_NATIVE_TOP_CARD, adInfo.adPresenterStr);
        int[] iArr = new int[2];
        // Only the Y of the caller's icon is kept; X is taken again in animateResultView from the
        // target icon in this layout.
        imageView.getLocationOnScreen(iArr);
        bundle.putInt(ARGS_KEY_RESULT_VIEW_Y, iArr[1]);
        taskResultFragment.setArguments(bundle);
        return taskResultFragment;
    }

    /**
     * Sets the title bar text and wires its left button to TitleBarBackListener built with this
     * fragment; getView() must already exist, which onActivityCreated guarantees.
     */
    private void setupTitle() {
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitle(this.mTitle);
        configure.setLeftButton(new TitleBarBackListener(this));
        configure.refresh();
    }

    /**
     * Finds the result views, builds and lays out the cards through a TaskResultPresenter, then
     * positions the overlay for the entry animation; it needs the inflated view, so it runs from
     * onActivityCreated.
     */
    private void setupView() {
        View view = getView();
        Context context = getContext();
        this.mTargetResultImageView = (ImageView) view.findViewById(R.id.iv_result_icon);
        // The success drawable is set in code, whatever the source.
        this.mTargetResultImageView.setImageResource(R.drawable.ic_vector_success);
        ((TextView) view.findViewById(R.id.tv_result_message)).setText(this.mMessage);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_cards);
        this.mTaskResultView = new TaskResultView(context);
        linearLayout.addView(this.mTaskResultView);
        TaskResultView taskResultView = this.mTaskResultView;
        int i = this.mSource;
        String str = this.mAdPresenterStrNativeTopCard;
        Context context2 = taskResultView.getContext();
        if (context2 != null) {
            // Cards are built only when the view's context is not a finishing or destroyed
            // Activity; otherwise the card list stays empty, but the overlay setup at the end
            // still runs.
            if (!(context2 instanceof Activity) || (!((Activity) context2).isFinishing() && !((Activity) context2).isDestroyed())) {
                TaskResultPresenter taskResultPresenter = new TaskResultPresenter(taskResultView.getContext(), i, str);
                ArrayList arrayList = new ArrayList();
                // Auto boost card only when the feature is available and not yet enabled; priority
                // 1 puts it in the first selection group.
                if (AppConfig.isAutoBoostAvailable(taskResultPresenter.context)) {
                    AutoBoostController autoBoostController = AutoBoostController.getInstance(taskResultPresenter.context);
                    if (!autoBoostController.isEnabled()) {
                        MessageCardData messageCardData = new MessageCardData();
                        messageCardData.iconResId = R.drawable.ic_vector_phone_boost;
                        messageCardData.title = taskResultPresenter.context.getString(R.string.title_auto_boost);
                        messageCardData.message = taskResultPresenter.context.getString(R.string.enable_auto_boost_desc);
                        messageCardData.buttonText = taskResultPresenter.context.getString(R.string.enable);
                        AutoBoostClickListener autoBoostClickListener = new AutoBoostClickListener(taskResultPresenter);
                        messageCardData.clickListener = autoBoostClickListener;
                        messageCardData.buttonClickListener = autoBoostClickListener;
                        messageCardData.priority = 1;
                        arrayList.add(messageCardData);
                    }
                }
                // Each feature card below is left out when the source matches that feature's code
                // (5, 6, 2, 1, 3, 7, 8), so the screen does not suggest the task that just ran.
                if (taskResultPresenter.source != 5 && !NotificationCleanController.getInstance(taskResultPresenter.context).isEnabled()) {
                    MessageCardData messageCardData2 = new MessageCardData();
                    messageCardData2.iconResId = R.drawable.ic_vector_notification_clean;
                    messageCardData2.title = taskResultPresenter.context.getString(R.string.title_notification_clean);
                    messageCardData2.message = taskResultPresenter.context.getString(R.string.enable_notification_cleaner_desc);
                    messageCardData2.buttonText = taskResultPresenter.context.getString(R.string.enable);
                    NotificationCleanClickListener telsaRaClickListener = new NotificationCleanClickListener(taskResultPresenter);
                    messageCardData2.clickListener = telsaRaClickListener;
                    messageCardData2.buttonClickListener = telsaRaClickListener;
                    messageCardData2.priority = 1;
                    arrayList.add(messageCardData2);
                }
                if (taskResultPresenter.source != 6) {
                    MessageCardData messageCardData3 = new MessageCardData();
                    messageCardData3.iconResId = R.drawable.ic_vector_battery_saver;
                    messageCardData3.title = taskResultPresenter.context.getString(R.string.title_battery_saver);
                    messageCardData3.message = taskResultPresenter.context.getString(R.string.check_battery_saver_desc);
                    messageCardData3.buttonText = taskResultPresenter.context.getString(R.string.check);
                    BatterySaverClickListener batterySaverClickListener = new BatterySaverClickListener(taskResultPresenter);
                    messageCardData3.clickListener = batterySaverClickListener;
                    messageCardData3.buttonClickListener = batterySaverClickListener;
                    // The battery card moves up to priority 1 below 40 percent, e.g. level 30
                    // gives 1 and level 40 gives 2.
                    messageCardData3.priority = BatteryUtils.getBatteryLevel(taskResultPresenter.context) < 40 ? 1 : 2;
                    arrayList.add(messageCardData3);
                }
                if (taskResultPresenter.source != 2) {
                    MessageCardData messageCardData4 = new MessageCardData();
                    messageCardData4.iconResId = R.drawable.ic_vector_memory;
                    messageCardData4.title = taskResultPresenter.context.getString(R.string.memory_space);
                    MemoryUsage memoryUsage = MemoryController.getInstance(taskResultPresenter.context).getMemoryUsage();
                    // Message shows used over total memory as formatted sizes, for example 3 GB
                    // used of 4 GB.
                    messageCardData4.message = FormatUtils.formatSize(1, memoryUsage.getUsedSize()) + "/" + FormatUtils.formatSize(1, memoryUsage.totalSize);
                    messageCardData4.showProgress = true;
                    // Percent used, with a zero total mapped to 0 to avoid division by zero; 3 GB
                    // of 4 GB gives 75, which reaches the orange threshold of 60.
                    messageCardData4.progress = memoryUsage.totalSize == 0 ? 0 : (int) ((memoryUsage.getUsedSize() * 100) / memoryUsage.totalSize);
                    int i2 = messageCardData4.progress >= 60 ? R.color.progress_foreground_orange : R.color.progress_foreground_blue;
                    messageCardData4.progressColor = ContextCompat.getColor(taskResultPresenter.context, i2);
                    messageCardData4.progressBackgroundColor = ContextCompat.getColor(taskResultPresenter.context, R.color.progress_background);
                    messageCardData4.buttonText = taskResultPresenter.context.getString(R.string.boost);
                    MemoryBoostClickListener memoryBoostClickListener = new MemoryBoostClickListener(taskResultPresenter);
                    messageCardData4.clickListener = memoryBoostClickListener;
                    messageCardData4.buttonClickListener = memoryBoostClickListener;
                    messageCardData4.priority = 2;
                    arrayList.add(messageCardData4);
                }
                if (taskResultPresenter.source != 1) {
                    MessageCardData messageCardData5 = new MessageCardData();
                    messageCardData5.iconResId = R.drawable.ic_vector_storage;
                    messageCardData5.title = taskResultPresenter.context.getString(R.string.storage_space);
                    // Storage figures come from the external storage root; used is total minus
                    // available.
                    StorageInfoHelper.StorageInfo storageInfo = StorageInfoHelper.getStorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath());
                    long j = storageInfo.totalSize;
                    long j2 = j - storageInfo.availableSize;
                    String usedSizeText = FormatUtils.formatSize(1, j2);
                    String totalSizeText = FormatUtils.formatSize(1, j);
                    // Same percent rule as memory but with an orange threshold of 85; e.g. 50 of
                    // 64 units used gives 78, still blue.
                    messageCardData5.progress = j == 0 ? 0 : (int) ((j2 * 100) / j);
                    int i3 = messageCardData5.progress >= 85 ? R.color.progress_foreground_orange : R.color.progress_foreground_blue;
                    messageCardData5.progressColor = ContextCompat.getColor(taskResultPresenter.context, i3);
                    messageCardData5.progressBackgroundColor = ContextCompat.getColor(taskResultPresenter.context, R.color.progress_background);
                    messageCardData5.showProgress = true;
                    messageCardData5.message = usedSizeText + "/" + totalSizeText;
                    messageCardData5.buttonText = taskResultPresenter.context.getString(R.string.clean);
                    StorageCleanClickListener storageCleanClickListener = new StorageCleanClickListener(taskResultPresenter);
                    messageCardData5.clickListener = storageCleanClickListener;
                    messageCardData5.buttonClickListener = storageCleanClickListener;
                    messageCardData5.priority = 2;
                    arrayList.add(messageCardData5);
                }
                if (taskResultPresenter.source != 3) {
                    MessageCardData messageCardData6 = new MessageCardData();
                    messageCardData6.iconResId = R.drawable.ic_vector_cpu_cooler;
                    messageCardData6.title = taskResultPresenter.context.getString(R.string.title_cpu_cooler);
                    messageCardData6.message = taskResultPresenter.context.getString(R.string.check_cpu_cooler_desc);
                    messageCardData6.buttonText = taskResultPresenter.context.getString(R.string.check);
                    CpuCoolerClickListener cpuCoolerClickListener = new CpuCoolerClickListener(taskResultPresenter);
                    messageCardData6.clickListener = cpuCoolerClickListener;
                    messageCardData6.buttonClickListener = cpuCoolerClickListener;
                    messageCardData6.priority = 2;
                    arrayList.add(messageCardData6);
                }
                // The toolbar check reads the shared application context rather than the
                // presenter's context.
                if (!ToolbarUtils.isToolbarEnabled(AppContextManager.getInstance(taskResultPresenter.context).appContext)) {
                    MessageCardData messageCardData7 = new MessageCardData();
                    messageCardData7.iconResId = R.drawable.ic_vector_notification_toolbar;
                    messageCardData7.title = taskResultPresenter.context.getString(R.string.title_toolbar);
                    messageCardData7.message = taskResultPresenter.context.getString(R.string.enable_toolbar_desc);
                    messageCardData7.buttonText = taskResultPresenter.context.getString(R.string.enable);
                    ToolbarClickListener toolbarClickListener = new ToolbarClickListener(taskResultPresenter);
                    messageCardData7.clickListener = toolbarClickListener;
                    messageCardData7.buttonClickListener = toolbarClickListener;
                    messageCardData7.priority = 2;
                    arrayList.add(messageCardData7);
                }
                if (taskResultPresenter.source != 7) {
                    MessageCardData messageCardData8 = new MessageCardData();
                    messageCardData8.iconResId = R.drawable.ic_vector_network_analysis;
                    messageCardData8.title = taskResultPresenter.context.getString(R.string.title_network_analysis);
                    messageCardData8.message = taskResultPresenter.context.getString(R.string.check_network_analysis_desc);
                    messageCardData8.buttonText = taskResultPresenter.context.getString(R.string.check);
                    NetworkAnalysisClickListener networkAnalysisClickListener = new NetworkAnalysisClickListener(taskResultPresenter);
                    messageCardData8.clickListener = networkAnalysisClickListener;
                    messageCardData8.buttonClickListener = networkAnalysisClickListener;
                    messageCardData8.priority = 2;
                    arrayList.add(messageCardData8);
                }
                // The app manager card has no condition, so it is always a candidate.
                MessageCardData messageCardData9 = new MessageCardData();
                messageCardData9.iconResId = R.drawable.ic_vector_app_manager;
                messageCardData9.title = taskResultPresenter.context.getString(R.string.title_app_manager);
                messageCardData9.message = taskResultPresenter.context.getString(R.string.check_app_memory_desc);
                messageCardData9.buttonText = taskResultPresenter.context.getString(R.string.check);
                AppManagerClickListener appManagerClickListener = new AppManagerClickListener(taskResultPresenter);
                messageCardData9.clickListener = appManagerClickListener;
                messageCardData9.buttonClickListener = appManagerClickListener;
                messageCardData9.priority = 2;
                arrayList.add(messageCardData9);
                Context context3 = taskResultPresenter.context;
                // The notification permission card needs an Activity context as well as the
                // permission being missing.
                if ((context3 instanceof Activity) && !NotificationAccessHelper.isGranted(context3)) {
                    MessageCardData messageCardData10 = new MessageCardData();
                    messageCardData10.iconResId = R.drawable.ic_vector_permission;
                    messageCardData10.title = taskResultPresenter.context.getString(R.string.notification_permission);
                    messageCardData10.message = taskResultPresenter.context.getString(R.string.enable_notification_permission_desc);
                    messageCardData10.buttonText = taskResultPresenter.context.getString(R.string.enable);
                    NotificationPermissionClickListener notificationPermissionClickListener = new NotificationPermissionClickListener(taskResultPresenter);
                    messageCardData10.clickListener = notificationPermissionClickListener;
                    messageCardData10.buttonClickListener = notificationPermissionClickListener;
                    messageCardData10.priority = 2;
                    arrayList.add(messageCardData10);
                }
                if (taskResultPresenter.source != 8) {
                    MessageCardData messageCardData11 = new MessageCardData();
                    messageCardData11.iconResId = R.drawable.ic_vector_similar_photos;
                    messageCardData11.title = taskResultPresenter.context.getString(R.string.title_similar_photos);
                    messageCardData11.message = taskResultPresenter.context.getString(R.string.card_message_check_similar_photos);
                    messageCardData11.buttonText = taskResultPresenter.context.getString(R.string.check);
                    SimilarPhotosClickListener similarPhotosClickListener = new SimilarPhotosClickListener(taskResultPresenter);
                    messageCardData11.clickListener = similarPhotosClickListener;
                    messageCardData11.buttonClickListener = similarPhotosClickListener;
                    messageCardData11.priority = 2;
                    arrayList.add(messageCardData11);
                }
                // Splits candidates by priority: exactly 1 goes into arrayList2, every other value
                // into arrayList3.
                ArrayList arrayList2 = new ArrayList();
                ArrayList arrayList3 = new ArrayList();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    CardData cardData = (CardData) it.next();
                    if (cardData.priority == 1) {
                        arrayList2.add(cardData);
                    } else {
                        arrayList3.add(cardData);
                    }
                }
                // Up to the first call's result from priority 1 cards, then the second call is
                // asked for 4 minus that size; e.g. one priority 1 card picked asks for 3 others.
                ArrayList cards = (ArrayList) taskResultPresenter.selectCards(arrayList2, 2);
                cards.addAll(taskResultPresenter.selectCards(arrayList3, 4 - cards.size()));
                int colorIndex = 0;
                Iterator it2 = cards.iterator();
                while (it2.hasNext()) {
                    CardData cardData2 = (CardData) it2.next();
                    if (cardData2 instanceof MessageCardData) {
                        // Message cards cycle through five background colors in list order; a
                        // sixth card would wrap back to card_bg_color_1 because of the modulo.
                        int[] iArr = {ContextCompat.getColor(taskResultPresenter.context, R.color.card_bg_color_1), ContextCompat.getColor(taskResultPresenter.context, R.color.card_bg_color_2), ContextCompat.getColor(taskResultPresenter.context, R.color.card_bg_color_3), ContextCompat.getColor(taskResultPresenter.context, R.color.card_bg_color_4), ContextCompat.getColor(taskResultPresenter.context, R.color.card_bg_color_5)};
                        ((MessageCardData) cardData2).backgroundColor = iArr[colorIndex % iArr.length];
                        colorIndex++;
                    }
                }
                // The self products card goes in at index 2, which needs at least two cards
                // already in the list; the size check keeps add(2, ...) from throwing.
                if (!SelfProductsConfig.isDisabled(taskResultPresenter.context) & cards.size() >= 2) {
                    SelfProductsCardData selfProductsCardData = new SelfProductsCardData();
                    selfProductsCardData.title = taskResultPresenter.context.getString(R.string.self_products_title);
                    SelfProductsClickListener selfProductsClickListener = new SelfProductsClickListener(taskResultPresenter);
                    selfProductsCardData.clickListener = selfProductsClickListener;
                    selfProductsCardData.itemClickListener = selfProductsClickListener;
                    selfProductsCardData.items = new ArrayList();
                    for (PromoteAppManager.PromoteApp promoteApp : (List<PromoteAppManager.PromoteApp>) PromoteAppManager.getInstance(taskResultPresenter.context).getPromoteApps()) {
                        // Apps already installed are left out, so the card can end up with an
                        // empty item list.
                        if (promoteApp.installed) {
                            TaskResultPresenter.gDebug.debug("PromoteApp is installed, don't startAnimation, package: " + promoteApp.packageName);
                        } else {
                            SelfProductsCardData.ProductItem productItem = new SelfProductsCardData.ProductItem();
                            productItem.packageName = promoteApp.packageName;
                            productItem.iconUrl = promoteApp.iconUrl;
                            productItem.appName = promoteApp.appName;
                            productItem.description = promoteApp.description;
                            selfProductsCardData.items.add(productItem);
                        }
                    }
                    cards.add(2, selfProductsCardData);
                }
                // The ad card goes first; because it is inserted after the self products card,
                // that card shifts from index 2 to index 3.
                if (!TextUtils.isEmpty(taskResultPresenter.adPresenterStr) && taskResultPresenter.source != 4) {
                    AdsCardData adsCardData = new AdsCardData();
                    adsCardData.adPresenterStr = taskResultPresenter.adPresenterStr;
                    cards.add(0, adsCardData);
                }
                // Clearing the views and the list first keeps a repeated run from stacking a
                // second set of cards.
                taskResultView.removeAllViews();
                taskResultView.cardViews = new ArrayList();
                Context context4 = taskResultView.getContext();
                Iterator it3 = cards.iterator();
                while (it3.hasNext()) {
                    CardData cardData3 = (CardData) it3.next();
                    // A CardData of any other type gets no view and is skipped.
                    TaskResultCardView taskResultCardView = null;
                    if (cardData3 instanceof AdsCardData) {
                        taskResultCardView = new AdsCardView(context4);
                        taskResultCardView.setData((AdsCardData) cardData3);
                    } else if (cardData3 instanceof MessageCardData) {
                        taskResultCardView = new MessageCardView(context4);
                        taskResultCardView.setData((MessageCardData) cardData3);
                    } else if (cardData3 instanceof SelfProductsCardData) {
                        taskResultCardView = new SelfProductsCardView(context4);
                        taskResultCardView.setData((SelfProductsCardData) cardData3);
                    }
                    if (taskResultCardView != null) {
                        // Each card fills the width (-1 is MATCH_PARENT), wraps its height (-2 is
                        // WRAP_CONTENT), and gets a 5 dp margin on every side.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                        int margin = DimensionUtils.dpToPx(taskResultView.getContext(), 5.0f);
                        layoutParams.setMargins(margin, margin, margin, margin);
                        taskResultView.addView(taskResultCardView, layoutParams);
                        // load runs after the card is attached, and the card is recorded in
                        // cardViews so onDestroyView can destroy it later.
                        taskResultCardView.load();
                        taskResultView.cardViews.add(taskResultCardView);
                    }
                }
            }
        }
        this.mTransitionBg = view.findViewById(R.id.v_transition_bg);
        this.mTransitionOKImageView = (ImageView) view.findViewById(R.id.iv_transition_ok);
        // 4 is View.INVISIBLE: the real icon keeps its layout space, so its window position can be
        // measured, but stays hidden until the animation ends.
        this.mTargetResultImageView.setVisibility(4);
        // The overlay starts at the caller icon's screen Y minus the status bar height, so it
        // appears where the icon was on the previous screen.
        this.mTransitionOKImageView.setY((float) (this.mResultViewY - StatusBarHelper.getStatusBarHeight(context)));
    }

    /**
     * Decides whether to open the rate screen using the show counter and the counter value stored
     * the last time rate was shown; when it opens, that value is updated first and true is
     * returned so the share screen is skipped.
     */
    private boolean showRateIfNeeded() {
        long j;
        boolean z;
        Context context = getContext();
        ThLogger logger = RateHelper.gDebug;
        boolean z2 = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("main", 0);
        // A stored rate_never_show of true stops both the rate and the share prompts for good.
        if ((sharedPreferences == null ? false : sharedPreferences.getBoolean("rate_never_show", false))) {
            RateHelper.gDebug.debug("Already submit, never startAnimation.");
        } else {
            long operationCount = MainConfig.getTaskResultShowTimes(context);
            // No rate prompt once the counter reaches 25.
            if (operationCount >= 25) {
                RateHelper.gDebug.debug("Must startAnimation count is more than total times. Total times: 5");
            } else {
                SharedPreferences sharedPreferences2 = context.getSharedPreferences("main", 0);
                if (sharedPreferences2 == null) {
                    j = 0;
                } else {
                    j = sharedPreferences2.getLong("operation_count_when_show_rate_dialog", 0);
                }
                // A stored value of 0 or less means rate has never been shown; then any counter of
                // 1 or more qualifies.
                if (j <= 0) {
                    if (operationCount >= 1) {
                        z = true;
                    } else {
                        z = false;
                    }
                    RateHelper.gDebug.debug("Never showing, shouldShow: " + z + ", operationCount:" + operationCount + ", firstTime: 1");
                    z2 = z;
                } else {
                    // After a first showing, at least 6 more counts are needed, e.g. shown at 3,
                    // the next chance is at 9.
                    if (operationCount - j >= 6) {
                        z2 = true;
                    }
                    RateHelper.gDebug.debug("Already showing, shouldShow: " + z2 + ", operationCount:" + operationCount
                            + ", firstTime: 1, lastShowOperationTime: " + j + ", gaps time:6");
                }
            }
        }
        // The counter is recorded before the activity starts, so the gap of 6 is measured from
        // this showing.
        if (z2) {
            Context context2 = getContext();
            long showTimes = MainConfig.getTaskResultShowTimes(getContext());
            SharedPreferences.Editor editor = MainConfig.configProxy.edit(context2);
            if (editor != null) {
                editor.putLong("operation_count_when_show_rate_dialog", showTimes);
                editor.apply();
            }
            startActivity(new Intent(getActivity(), RateStartsActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Same scheme as showShareIfNeeded's rate counterpart but with its own stored key: limit 23,
     * first showing at a count of 3, and a gap of 10 afterwards; it runs only when rate was not
     * shown and the source is 1.
     */
    private void showShareIfNeeded() {
        long j;
        boolean z;
        Context context = getContext();
        ThLogger logger = RateHelper.gDebug;
        boolean z2 = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences("main", 0);
        if ((sharedPreferences == null ? false : sharedPreferences.getBoolean("rate_never_show", false))) {
            RateHelper.gDebug.debug("Already submit, never show share.");
        } else {
            long operationCount = MainConfig.getTaskResultShowTimes(context);
            // No share prompt once the counter reaches 23.
            if (operationCount >= 23) {
                RateHelper.gDebug.debug("Must show count is more than total times. Total times: 2");
            } else {
                SharedPreferences sharedPreferences2 = context.getSharedPreferences("main", 0);
                if (sharedPreferences2 == null) {
                    j = 0;
                } else {
                    j = sharedPreferences2.getLong("operation_count_when_show_share", 0);
                }
                if (j <= 0) {
                    if (operationCount >= 3) {
                        z = true;
                    } else {
                        z = false;
                    }
                    RateHelper.gDebug.debug("Never showing, shouldShow: " + z + ", operationCount:" + operationCount + ", firstTime: 3");
                    z2 = z;
                } else {
                    // E.g. shared at count 5, the next chance is at 15.
                    if (operationCount - j >= 10) {
                        z2 = true;
                    }
                    RateHelper.gDebug.debug("Already showing, shouldShow: " + z2 + ", operationCount:" + operationCount
                            + ", firstTime: 3, lastShowOperationTime: " + j + ", gaps time:10");
                }
            }
        }
        if (z2) {
            SharedPreferences sharedPreferences3 = getContext().getSharedPreferences("junk_clean", 0);
            // The last cleaned junk size, 0 when absent, is formatted into a pair whose two
            // strings are joined and passed to the share screen as clean_junk_size.
            Pair sizePair = SizeTextFormatter.format(sharedPreferences3 == null ? 0 : sharedPreferences3.getLong("last_clean_junk_size", 0));
            String str = (String) sizePair.first + ((String) sizePair.second);
            Intent intent = new Intent(getActivity(), AppShareActivity.class);
            intent.putExtra("clean_junk_size", str);
            startActivity(intent);
            // Here the counter is recorded after the activity starts, unlike the rate path.
            Context context2 = getContext();
            long showTimes = MainConfig.getTaskResultShowTimes(getContext());
            SharedPreferences.Editor editor = MainConfig.configProxy.edit(context2);
            if (editor != null) {
                editor.putLong("operation_count_when_show_share", showTimes);
                editor.apply();
            }
        }
    }

    public boolean isAnimating() {
        return this.mIsAnimating;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        setupTitle();
        setupView();
        Context context = getContext();
        // E.g. a stored 4 becomes 5; the write is skipped when no editor is returned.
        int showTimes = MainConfig.getTaskResultShowTimes(getContext()) + 1;
        SharedPreferences.Editor editor = MainConfig.configProxy.edit(context);
        if (editor != null) {
            editor.putInt("task_result_show_times", showTimes);
            editor.apply();
        }
        handleRateOrShareWhenEnter();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A Handler made with no arguments is bound to the looper of the thread running onCreate,
        // so posted work comes back to that thread.
        this.mHandler = new Handler();
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.mSource = arguments.getInt(ARGS_KEY_SOURCE, 2);
            this.mTitle = arguments.getString(ARGS_KEY_TITLE);
            this.mMessage = arguments.getString(ARGS_KEY_MESSAGE);
            this.mAdPresenterStrNativeTopCard = arguments.getString(ARGS_KEY_AD_PRESENTER_STR_NATIVE_TOP_CARD);
            this.mResultViewY = arguments.getInt(ARGS_KEY_RESULT_VIEW_Y, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated without attaching; the fragment manager adds it to the container.
        return layoutInflater.inflate(R.layout.fragment_task_result, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        // Each card view that setupView created gets its destroy call before the view hierarchy
        // goes away; if setupView never built the list, nothing is done.
        TaskResultView taskResultView = this.mTaskResultView;
        if (!(taskResultView == null || taskResultView.cardViews == null)) {
            for (TaskResultCardView cardView : (List<TaskResultCardView>) taskResultView.cardViews) {
                cardView.destroy();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before posting, so a second onStart cannot queue another animation.
        if (this.mIsFirstTimeOfStart) {
            this.mIsFirstTimeOfStart = false;
            // Posted rather than run at once, so it happens on a later pass of the message loop
            // and not inside onStart itself.
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TaskResultFragment.this.animateResultView();
                }
            });
        }
    }

    public interface Callback {
        void onTaskResultExit();
    }
}
