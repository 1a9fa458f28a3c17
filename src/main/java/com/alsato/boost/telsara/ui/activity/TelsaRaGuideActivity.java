/*
 * Shows an animated introduction to notification cleaning and leads the user to grant notification
 * access. onCreate binds the views, sets the three icons to zero scale and starts a single
 * sequential animation chain; step listeners, a star listener and a delayed runnable each receive
 * this activity. When access is already granted, the open button enables cleaning at once.
 * Otherwise it opens the system notification listener settings and, 200 ms later, a permission
 * guide screen. onActivityResult checks access again when the user comes back from settings.
 */
package com.alsato.boost.telsara.ui.activity;

import app.core.AppAdsManager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.NotificationListenerService;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.adtiny.core.AdManager;
import com.alsato.boost.telsara.ui.view.ShiningStarView;
import com.welvelix.common.ui.view.FlashButton;

import app.base.ui.BaseActivity;

import app.telsara.TelsaRaManager;

import app.telsara.listener.EnableFlashRunnable;
import app.telsara.listener.GuideStep1Listener;
import app.telsara.listener.GuideStep2Listener;
import app.telsara.listener.GuideStep3Listener;
import app.telsara.listener.StarsAnimationListener;

import app.core2.ThLogger;

import app.util2.DensityUtils;
import app.util2.DeviceUtils;

import notificationaccess.NotificationLogs;

import events.NotificationCleanGuideEvent;

import alsato.antivirus.boost.applock.R;

import org.greenrobot.eventbus.EventBus;

public class TelsaRaGuideActivity
        extends BaseActivity
        implements View.OnClickListener {
    public static final ThLogger logger = ThLogger.forClass(TelsaRaGuideActivity.class);

    /**
     * Request code used when settings is launched; onActivityResult acts on this code and passes
     * every other code to the superclass.
     */
    private static final int REQUEST_CODE_TO_NC_SETTING = 101;

    /**
     * Handler created in onCreate on the main thread; it posts EnableFlashRunnable at a time
     * derived from the animation length.
     */
    public Handler mHandler;
    /**
     * Its alphaAnimator is cancelled and cleared in onDestroy.
     */
    public ShiningStarView starView;
    public FlashButton openCleanButton;
    public ImageView listItem1Image;
    public ImageView listItem2Image;
    public ImageView listItem3Image;
    public ImageView iconImage1;
    public ImageView iconImage2;
    public ImageView iconImage3;
    public TextView descGuideText;
    public TextView introText;
    public TextView introDetailsText;
    public TextView introCountText;
    public ViewGroup topItemLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_clean_guide);

        mHandler = new Handler();

        ImageView backgroundImageView = findViewById(R.id.iv_background);
        ViewGroup.LayoutParams layoutParams = backgroundImageView.getLayoutParams();
        // The background height is 1.30 times the screen width, computed in double and then
        // truncated. For example, a width of 1080 px gives (int) 1404.0 = 1404 px.
        layoutParams.height = (int) (DeviceUtils.getScreenSize(this).x * 1.30);
        backgroundImageView.setLayoutParams(layoutParams);

        openCleanButton = findViewById(R.id.btn_open_clean);
        // The flash starts disabled; startGuideAnimation posts EnableFlashRunnable later.
        openCleanButton.setFlashEnabled(false);
        openCleanButton.setOnClickListener(this);

        View closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        starView = findViewById(R.id.star_view);

        descGuideText = findViewById(R.id.tv_desc_guide);

        introText = findViewById(R.id.tv_intro);
        introDetailsText = findViewById(R.id.tv_intro_details);
        introCountText = findViewById(R.id.tv_intro_count);

        topItemLayout = findViewById(R.id.rl_top_item);

        listItem1Image = findViewById(R.id.iv_list_item1);
        listItem2Image = findViewById(R.id.iv_list_item2);
        listItem3Image = findViewById(R.id.iv_list_item3);
        iconImage1 = findViewById(R.id.iv_icon_1);
        iconImage2 = findViewById(R.id.iv_icon_2);
        iconImage3 = findViewById(R.id.iv_icon_3);

        // The icons start at scale 0 so that the icon steps, which scale from 0 to 1, make them
        // appear.
        iconImage1.setScaleX(0f);
        iconImage1.setScaleY(0f);
        iconImage2.setScaleX(0f);
        iconImage2.setScaleY(0f);
        iconImage3.setScaleX(0f);
        iconImage3.setScaleY(0f);

        startGuideAnimation();
    }

    /**
     * Static helper that writes into the given activity's views. It sets the details text to the
     * desc_noti_title string and the count text to the decimal number, so 12 shows as "12".
     */
    public static void setIntroCount(TelsaRaGuideActivity activity, int notificationCount) {
        activity.introDetailsText.setText(activity.getString(R.string.desc_noti_title));
        String notificationCountStr = String.valueOf(notificationCount);
        activity.introCountText.setText(notificationCountStr);
    }

    private void startGuideAnimation() {
        logger.logDebugText("==> startGuideAnimation");

        // Converts dp to pixels: list items move up 67 dp per step, the collapse pivot sits 7 dp
        // above each item's top, and the pivot X is 112 dp.
        int translateDistance1 = -DensityUtils.dpToPx(this, 67);
        int translateDistance3 = -DensityUtils.dpToPx(this, 7);
        int centerX = DensityUtils.dpToPx(this, 112);

        // The description text rises 100 px to its place and fades in over the same 1000 ms,
        // because both animators run together.
        ObjectAnimator descTranslateYAnimator = ObjectAnimator.ofFloat(descGuideText, View.TRANSLATION_Y, 100, 0);
        descTranslateYAnimator.setDuration(1000);
        descTranslateYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator descAlphaAnimator = ObjectAnimator.ofFloat(descGuideText, View.ALPHA, 0, 1);
        descAlphaAnimator.setDuration(1000);
        descAlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet descAnimatorSet = new AnimatorSet();
        descAnimatorSet.playTogether(descTranslateYAnimator, descAlphaAnimator);

        // Top item enlarge animation
        ObjectAnimator topScaleXAnimator = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_X, 1f, 1.32f);
        // Pivot at (112 dp, 60 dp), so the 1 to 1.32 enlarge grows around that point rather than
        // around the view's centre.
        topItemLayout.setPivotX(DensityUtils.dpToPx(this, 112));
        topItemLayout.setPivotY(DensityUtils.dpToPx(this, 60));
        topScaleXAnimator.setDuration(500);
        topScaleXAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator topScaleYAnimator = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_Y, 1f, 1.32f);
        topScaleYAnimator.setDuration(500);
        topScaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator introTextAlphaAnimator = ObjectAnimator.ofFloat(introText, View.ALPHA, 1f, 0);
        descAlphaAnimator.setDuration(1000);
        descAlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet topItemAnimatorSet = new AnimatorSet();
        topItemAnimatorSet.playTogether(topScaleXAnimator, topScaleYAnimator, introTextAlphaAnimator);

        // Item 1 shrinks and fades toward its pivot above its top edge. Its three animators carry
        // no duration of their own; the set's setDuration(800) below applies to all three.
        ObjectAnimator item1ScaleXAnimator = ObjectAnimator.ofFloat(listItem1Image, View.SCALE_X, 1f, 0f);
        listItem1Image.setPivotX(centerX);
        listItem1Image.setPivotY(translateDistance3);
        item1ScaleXAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator item1ScaleYAnimator = ObjectAnimator.ofFloat(listItem1Image, View.SCALE_Y, 1f, 0f);
        item1ScaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator item1AlphaAnimator = ObjectAnimator.ofFloat(listItem1Image, View.ALPHA, 1f, 0f);
        item1AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet item1AnimatorSet = new AnimatorSet();
        item1AnimatorSet.playTogether(item1ScaleXAnimator, item1ScaleYAnimator, item1AlphaAnimator);
        item1AnimatorSet.setDuration(800);

        // Items 2 and 3 slide up by one slot (67 dp) while item 1 collapses, which closes the gap
        // it leaves.
        ObjectAnimator item2TranslateYAnimator = ObjectAnimator.ofFloat(listItem2Image, ImageView.TRANSLATION_Y, 0, translateDistance1);
        item2TranslateYAnimator.setDuration(800);
        item2TranslateYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator item3TranslateYAnimator = ObjectAnimator.ofFloat(listItem3Image, ImageView.TRANSLATION_Y, 0, translateDistance1);
        item3TranslateYAnimator.setDuration(800);
        item3TranslateYAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet itemsAnimatorSet1 = new AnimatorSet();
        itemsAnimatorSet1.playTogether(item1AnimatorSet, item2TranslateYAnimator, item3TranslateYAnimator);


        ObjectAnimator icon1ScaleXAnimator1 = ObjectAnimator.ofFloat(iconImage1, View.SCALE_X, 0f, 1f);
        icon1ScaleXAnimator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator icon1ScaleYAnimator = ObjectAnimator.ofFloat(iconImage1, View.SCALE_Y, 0f, 1f);
        icon1ScaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator icon1AlphaAnimator = ObjectAnimator.ofFloat(iconImage1, View.ALPHA, 0f, 1f);
        icon1AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet icon1AnimatorSet = new AnimatorSet();
        icon1AnimatorSet.playTogether(icon1ScaleXAnimator1, icon1ScaleYAnimator, icon1AlphaAnimator);
        // setDuration on the set gives all three icon-1 animators 100 ms.
        icon1AnimatorSet.setDuration(100);


        ObjectAnimator item2ScaleXAnimator1 = ObjectAnimator.ofFloat(listItem2Image, View.SCALE_X, 1f, 0f);
        listItem2Image.setPivotX(centerX);
        listItem2Image.setPivotY(translateDistance3);
        item2ScaleXAnimator1.setDuration(800);
        item2ScaleXAnimator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator item2ScaleYAnimator1 = ObjectAnimator.ofFloat(listItem2Image, View.SCALE_Y, 1f, 0f);
        item2ScaleYAnimator1.setDuration(800);
        item2ScaleYAnimator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator item2AlphaAnimator1 = ObjectAnimator.ofFloat(listItem2Image, View.ALPHA, 1f, 0f);
        item2AlphaAnimator1.setDuration(800);
        item2AlphaAnimator1.setInterpolator(new DecelerateInterpolator());

        // Item 3 continues from one slot up to two slots up. For example, if translateDistance1 is
        // -201 px, it moves from -201 to -402 px.
        ObjectAnimator item3TranslateYAnimator1 = ObjectAnimator.ofFloat(listItem3Image, ImageView.TRANSLATION_Y, translateDistance1, translateDistance1 * 2);
        item3TranslateYAnimator1.setDuration(800);
        item3TranslateYAnimator1.setInterpolator(new DecelerateInterpolator());

        AnimatorSet item2AnimatorSet1 = new AnimatorSet();
        item2AnimatorSet1.playTogether(item2ScaleXAnimator1, item2ScaleYAnimator1, item2AlphaAnimator1);

        AnimatorSet itemsAnimatorSet2 = new AnimatorSet();
        itemsAnimatorSet2.playTogether(item2AnimatorSet1, item3TranslateYAnimator1);

        ObjectAnimator icon2ScaleXAnimator1 = ObjectAnimator.ofFloat(iconImage2, View.SCALE_X, 0f, 1f);
        icon2ScaleXAnimator1.setDuration(100);
        icon2ScaleXAnimator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator icon2ScaleYAnimator = ObjectAnimator.ofFloat(iconImage2, View.SCALE_Y, 0f, 1f);
        icon2ScaleYAnimator.setDuration(100);
        icon2ScaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator icon2AlphaAnimator = ObjectAnimator.ofFloat(iconImage2, View.ALPHA, 0f, 1f);
        icon2AlphaAnimator.setDuration(100);
        icon2AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet icon2AnimatorSet = new AnimatorSet();
        // No set-level duration is needed here because each icon-2 animator already has 100 ms.
        icon2AnimatorSet.playTogether(icon2ScaleXAnimator1, icon2ScaleYAnimator, icon2AlphaAnimator);

        // Item 3's scale uses a linear interpolator while its alpha decelerates, so it fades
        // faster early on than it shrinks.
        ObjectAnimator item3ScaleXAnimator1 = ObjectAnimator.ofFloat(listItem3Image, View.SCALE_X, 1f, 0f);
        listItem3Image.setPivotX(centerX);
        listItem3Image.setPivotY(translateDistance3);
        item3ScaleXAnimator1.setDuration(800);
        item3ScaleXAnimator1.setInterpolator(new LinearInterpolator());

        ObjectAnimator item3ScaleYAnimator1 = ObjectAnimator.ofFloat(listItem3Image, View.SCALE_Y, 1f, 0f);
        item3ScaleYAnimator1.setDuration(800);
        item3ScaleYAnimator1.setInterpolator(new LinearInterpolator());

        ObjectAnimator item3AlphaAnimator = ObjectAnimator.ofFloat(listItem3Image, View.ALPHA, 1f, 0f);
        item3AlphaAnimator.setDuration(800);
        item3AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet item3AnimatorSet = new AnimatorSet();
        item3AnimatorSet.playTogether(item3ScaleXAnimator1, item3ScaleYAnimator1, item3AlphaAnimator);

        ObjectAnimator icon3ScaleXAnimator1 = ObjectAnimator.ofFloat(iconImage3, View.SCALE_X, 0f, 1f);
        icon3ScaleXAnimator1.setDuration(100);
        icon3ScaleXAnimator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator icon3ScaleYAnimator = ObjectAnimator.ofFloat(iconImage3, View.SCALE_Y, 0f, 1f);
        icon3ScaleYAnimator.setDuration(100);
        icon3ScaleYAnimator.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator icon3AlphaAnimator = ObjectAnimator.ofFloat(iconImage3, View.ALPHA, 0f, 1f);
        icon3AlphaAnimator.setDuration(100);
        icon3AlphaAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet icon3AnimatorSet = new AnimatorSet();
        icon3AnimatorSet.playTogether(icon3ScaleXAnimator1, icon3ScaleYAnimator, icon3AlphaAnimator);

        // TopItemLayout shrink animation
        Animator topShrinkScaleXAnimator = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_X, 1.32f, 1f);
        topShrinkScaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        Animator topShrinkScaleYAnimator = ObjectAnimator.ofFloat(topItemLayout, View.SCALE_Y, 1.32f, 1f);
        topShrinkScaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet topShrinkAnimatorSet = new AnimatorSet();
        topShrinkAnimatorSet.playTogether(topShrinkScaleXAnimator, topShrinkScaleYAnimator);
        topShrinkAnimatorSet.setStartDelay(500);
        topShrinkAnimatorSet.setDuration(800);

        // The step listeners receive this activity and are attached before start so that they are
        // in place when their steps run.
        itemsAnimatorSet1.addListener(new GuideStep1Listener(this));
        itemsAnimatorSet2.addListener(new GuideStep2Listener(this));
        item3AnimatorSet.addListener(new GuideStep3Listener(this));

        AnimatorSet animatorSet = new AnimatorSet();
        // Each step starts when the previous one ends. With the durations set here the chain adds
        // up to 1000 + 500 + 800 + 100 + 800 + 100 + 800 + 100 + (500 delay + 800) = 5500 ms.
        animatorSet.playSequentially(
                descAnimatorSet,
                topItemAnimatorSet,
                itemsAnimatorSet1,
                icon1AnimatorSet,
                itemsAnimatorSet2,
                icon2AnimatorSet,
                item3AnimatorSet,
                icon3AnimatorSet,
                topShrinkAnimatorSet);

        long enableFlashTiming;
        // AnimatorSet.getTotalDuration exists only from API 24. With the 5500 ms chain the flash
        // runnable runs at 3500 ms, and older versions use a fixed 3000 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            enableFlashTiming = animatorSet.getTotalDuration() - 2000;
        } else {
            enableFlashTiming = 3000;
        }
        logger.logDebugText("flashTiming: " + enableFlashTiming);
        mHandler.postDelayed(new EnableFlashRunnable(this), enableFlashTiming);

        animatorSet.start();

        // StarsAnimationListener receives this activity and is attached to the whole chain rather
        // than to a single step.
        animatorSet.addListener(new StarsAnimationListener(this));
    }

    @Override
    public void onDestroy() {
        // The star animator is cancelled and then set to null, so a second pass through here skips
        // the cancel.
        ValueAnimator starAnimator = starView.alphaAnimator;
        if (starAnimator != null) {
            starAnimator.cancel();
            starView.alphaAnimator = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back and the close button both report RESULT_OK before finishing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_clean) {
            // When access is already granted, cleaning is enabled, the main screen opens with
            // remind_open_success set to true, and this screen finishes without going to settings.
            if (AppAdsManager.isNotificationAccessEnabled(this)) {
                TelsaRaManager.getInstance(this).enableCleaning();
                Intent intent = new Intent(this, TelsaRaMainActivity.class);
                if ((Object) this instanceof NotificationListenerService) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("remind_open_success", true);
                startActivity(intent);
                finish();
                return;
            }

            // Without access, notification_clean_enabled is set to false through the manager's
            // appContext. A NotificationCleanGuideEvent is then posted on the default EventBus
            // before settings opens.
            SharedPreferences configPreferences = TelsaRaManager.getInstance(this).appContext
                    .getSharedPreferences("notification_clean", MODE_PRIVATE);
            SharedPreferences.Editor configEditor = configPreferences == null ? null : configPreferences.edit();
            if (configEditor != null) {
                configEditor.putBoolean("notification_clean_enabled", false);
                configEditor.apply();
            }
            EventBus.getDefault().post(new NotificationCleanGuideEvent());

            // Show Notification Permission Guide
            boolean result = false;
            // First tries the generic listener settings action. If no activity handles it, it
            // falls back to an explicit Settings component with a fragment extra. result becomes
            // true only when one of the two launches does not throw.
            try {
                startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), REQUEST_CODE_TO_NC_SETTING);
                AdManager.skipNextAppOpenAd();
                result = true;
            } catch (ActivityNotFoundException notFoundException) {
                try {
                    Intent modernIntent = new Intent();
                    modernIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                    modernIntent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                    startActivityForResult(modernIntent, REQUEST_CODE_TO_NC_SETTING);
                    AdManager.skipNextAppOpenAd();
                    result = true;
                } catch (Exception e) {
                    NotificationLogs.LOG.logError("Device not support Notification Access Settings, e: ", notFoundException);
                }
            }

            if (result) {
                // Save a flag to jump to the notification list
                SharedPreferences sharedPreferences = getSharedPreferences("notification_clean", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    if (editor != null) {
                        editor.putBoolean("should_jump_notification_list", true);
                        editor.apply();
                    }
                }

                // Show Permission Enable Guide
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        logger.logDebugText("Open Guide Window");
                        int guideType = PermissionEnableGuideActivity.DEFAULT_STATE;
                        Activity activity = TelsaRaGuideActivity.this;
                        activity.startActivity(new Intent(activity, PermissionEnableGuideActivity.class));
                        activity.overridePendingTransition(0, 0);
                    }
                }, 200);
            } else {
                // When neither settings screen can be launched, the activity finishes without
                // setting a result.
                logger.logDebugText("Failed to find Notification Access Permissions");
                finish();
            }

        } else if (id == R.id.btn_close) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from settings, access is checked again. If it is granted, cleaning is enabled
        // and the main screen opens, this time without the remind_open_success extra. If it is not
        // granted, this screen stays open. The outcome is tracked under "Notification4NC" in both
        // cases.
        if (requestCode == REQUEST_CODE_TO_NC_SETTING) {
            boolean enabled = AppAdsManager.isNotificationAccessEnabled(this);
            if (enabled) {
                TelsaRaManager.getInstance(this).enableCleaning();
                startActivity(new Intent(this, TelsaRaMainActivity.class));
                finish();
            }
            AppAdsManager.trackPermissionResult("Notification4NC", enabled);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
