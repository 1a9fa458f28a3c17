/*
 * Shows a post-call alert for one contact. The start method packs the contact, a blacklist flag
 * and the call time into an intent; handleIntent unpacks them and initViews binds them, or the
 * activity finishes if no contact arrives. The buttons hand the number to the dialer, messaging,
 * contact insertion or the main screen and then close the alert. The block button instead opens a
 * confirmation dialog whose positive choice runs an AddContactsTask that hides the contact actions
 * when done. Separately, each onStart runs a running-app scan when phone boost is enabled, and a
 * non-empty result reveals a boost prompt that opens the memory cleaner.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alsato.boost.callassistant.business.asynctask.AddContactsTask;
import com.alsato.boost.autoboost.business.asynctask.RunningAppScanTask;
import com.alsato.boost.callassistant.model.ContactInfo;
import app.timeformat.DateTimeUtils;
import com.bumptech.glide.RequestManager;
import app.base.ui.BaseActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.phoneboost.PhoneBoostConfig;
import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.activity.CleanMemoryActivity;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import analytics.Analytics;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.FlashButton;

import alsato.antivirus.boost.applock.R;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CallIdleAlertActivity extends BaseActivity implements View.OnClickListener {
    private static final ThLogger LOG = ThLogger.createLogger(CallIdleAlertActivity.class);
    /**
     * Replaced on every handleIntent call; the click handlers use its phone number, and the block
     * dialog puts the whole object into the task's set.
     */
    private ContactInfo contactInfo;
    private boolean isNumberInBlacklist;
    /**
     * Zero means no time was supplied, and initViews then shows the current time instead.
     */
    private long callTime = 0;

    /**
     * Set only while a scan runs between onStart and onStop, so onStop can cancel a scan that is
     * still running.
     */
    private RunningAppScanTask scanTask;
    /**
     * Created by the confirmation dialog and kept here so onDestroy can cancel it and drop its
     * listener.
     */
    private AddContactsTask addContactsTask;
    /**
     * These views are kept as fields because task callbacks change them after initViews returns:
     * the contact actions are hidden once the number is blocked, and the boost prompt is shown
     * when a scan finds apps.
     */
    private LinearLayout contactLayout;
    private View boostPromptView;
    private TextView boostPromptText;
    private FlashButton boostButton;

    /**
     * Starts the alert from any context: NEW_TASK allows a caller that is not an activity, and
     * CLEAR_TOP clears activities above an existing instance. The extra keys must match the ones
     * handleIntent reads.
     */
    public static void start(Context context, ContactInfo contactInfo, boolean isInBlacklist, long callTime) {
        Intent intent = new Intent(context, CallIdleAlertActivity.class);
        intent.putExtra("contact_info", contactInfo);
        intent.putExtra("is_number_in_blacklist", isInBlacklist);
        intent.putExtra("call_time", callTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate with zero animation resources, so the alert appears without
        // an enter transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.au);

        // This call may finish the activity and return before any view is bound, when the intent
        // or its contact is missing.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a live instance rebinds the views with the new contact, flag
        // and time.
        handleIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        // When phone boost is off no scan runs, so the boost prompt stays hidden.
        if (PhoneBoostConfig.getInstance(this).settings.isEnabled()) {
            //开始扫描正在运行的进程
            scanTask = new RunningAppScanTask(this);
            scanTask.listener = scanCallback;
            AsyncTaskExecutor.execute(scanTask, new Void[0]);
        }
    }

    @Override
    public void onStop() {
        // The scan is cancelled here and started again in onStart, so each return to the
        // foreground rescans; passing true lets the task be interrupted mid-work.
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared as well as the task cancelled, so a task that completes anyway
        // cannot touch this destroyed activity's views.
        if (addContactsTask != null) {
            addContactsTask.cancel(true);
            addContactsTask.listener = null;
            addContactsTask = null;
        }

        super.onDestroy();
    }

    /**
     * Binds the contact, time and visibility rules from the fields that handleIntent fills, so it
     * must run after those fields are set.
     */
    private void initViews() {
        ImageView contactImageView = (ImageView) findViewById(R.id.jd);
        TextView nameTextView = (TextView) findViewById(R.id.xj);
        TextView callTimeTextView = (TextView) findViewById(R.id.a13);
        ImageView closeImageView = (ImageView) findViewById(R.id.j9);
        ImageView settingImageView = (ImageView) findViewById(R.id.l7);
        LinearLayout favouriteLayout = (LinearLayout) findViewById(R.id.ma);
        contactLayout = (LinearLayout) findViewById(R.id.me);
        ImageView callImageView = (ImageView) findViewById(R.id.j5);
        ImageView addToAddressBookImageView = (ImageView) findViewById(R.id.ir);
        ImageView addToBlacklistImageView = (ImageView) findViewById(R.id.j2);
        ImageView sendMessageImageView = (ImageView) findViewById(R.id.kk);
        boostPromptView = findViewById(R.id.a28);
        // Stays hidden until scanCallback reports at least one running app.
        boostPromptView.setVisibility(View.GONE);
        boostPromptText = (TextView) boostPromptView.findViewById(R.id.x4);
        boostButton = (FlashButton) findViewById(R.id.bw);

        // Without a photo URI the image view keeps its layout default.
        if (!TextUtils.isEmpty(contactInfo.photoUri)) {
            RequestManager glideRequests = Glide.with(this);
            glideRequests.load(contactInfo.photoUri).into(contactImageView);
        }

        nameTextView.setText(contactInfo.name);

        // Example: a callTime of 0 formats System.currentTimeMillis(), while any other value is
        // formatted as given.
        long time = callTime == 0 ? System.currentTimeMillis() : callTime;
        callTimeTextView.setText(DateTimeUtils.formatDateTime(this, time));

        // A starred contact is already a favourite, so the favourite section is removed.
        if (contactInfo.starred) {
            favouriteLayout.setVisibility(View.GONE);
        }

        // For a blacklisted number the contact actions, including block, are hidden;
        // addContactsCallback hides the same layout after a successful block.
        if (isNumberInBlacklist) {
            contactLayout.setVisibility(View.GONE);
        }

        closeImageView.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
        callImageView.setOnClickListener(this);
        addToAddressBookImageView.setOnClickListener(this);
        addToBlacklistImageView.setOnClickListener(this);
        sendMessageImageView.setOnClickListener(this);
    }

    /**
     * Reads the extras written by start. A null intent or a missing contact closes the alert at
     * once rather than binding empty views, and the show event is sent only once a contact is
     * present.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            LOG.debug("intent is null");
            finish();
            return;
        }

        contactInfo = intent.getParcelableExtra("contact_info");
        if (contactInfo == null) {
            LOG.debug("ContactInfo is null");
            finish();
            return;
        }

        isNumberInBlacklist = intent.getBooleanExtra("is_number_in_blacklist", false);
        callTime = intent.getLongExtra("call_time", 0);

        Analytics.getInstance().sendEvent("show_call_idle_alert", null);

        initViews();
    }

    @Override
    public void onClick(View view) {
        // Each handled view sends its own analytics event first. Actions that hand off to another
        // screen then finish the alert, but the block action leaves it open beneath the dialog so
        // the callback can update it.
        switch (view.getId()) {
            case R.id.j9:
                finish();
                break;
            case R.id.ir:
                Analytics.getInstance().sendEvent("click_call_idle_add_contact", null);
                // 进入系统把当前号码添加到通讯录
                Intent addToAddressBookIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
                addToAddressBookIntent.setType("vnd.android.cursor.dir/person");
                addToAddressBookIntent.setType("vnd.android.cursor.dir/contact");
                addToAddressBookIntent.setType("vnd.android.cursor.dir/raw_contact");
                addToAddressBookIntent.putExtra(ContactsContract.Intents.Insert.PHONE, contactInfo.phoneNumber);
                startActivity(addToAddressBookIntent);
                finish();
                break;
            case R.id.j2:
                Analytics.getInstance().sendEvent("click_call_idle_block", null);
                // 显示是否把当前号码添加到黑名单
                ConfirmBlockNumberDialog confirmBlockNumberDialog = ConfirmBlockNumberDialog.newInstance();
                confirmBlockNumberDialog.showSafely(this, "ConfirmBlockNumberDialogFragment");
                break;
            case R.id.j5:
                Analytics.getInstance().sendEvent("click_call_idle_call", null);
                // 打电话
                Intent callIntent = new Intent();
                // ACTION_CALL places the call directly rather than only opening the dialer, and it
                // needs the call-phone permission.
                callIntent.setAction(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contactInfo.phoneNumber));
                startActivity(callIntent);
                finish();
                break;
            case R.id.kk:
                Analytics.getInstance().sendEvent("click_call_idle_msg", null);
                // 发消息
                Intent sendMessageIntent = new Intent(Intent.ACTION_SENDTO);
                // The smsto scheme opens a messaging app addressed to this number.
                sendMessageIntent.setData(Uri.parse("smsto:" + contactInfo.phoneNumber));
                startActivity(sendMessageIntent);
                finish();
                break;
            case R.id.l7:
                Analytics.getInstance().sendEvent("click_call_idle_setting", null);
                // 打开电话助手功能页面
                Intent intent = new Intent(this, MainActivity.class);
                // This action string is the only data that tells MainActivity which feature page
                // to open.
                intent.setAction("action_jump_feature_page_call_assistant");
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Asks whether to block the current number. Being nested in the activity, it reaches the
     * activity's private fields through getHostActivity.
     */
    public static final class ConfirmBlockNumberDialog extends ThinkDialogFragment<CallIdleAlertActivity> {

        public static ConfirmBlockNumberDialog newInstance() {
            return new ConfirmBlockNumberDialog();
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity())
                    .setTitle2(R.string.a2y);
            builder.messageRes = R.string.zd;
            return builder
                    .setPositiveButton(R.string.f_, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button blocks exactly one number: the singleton set
                            // holds the current contact, and false is the same flag the blacklist
                            // presenter passes as isWhitelist. The task is stored on the activity
                            // so onDestroy can cancel it.
                            CallIdleAlertActivity activity = getHostActivity();
                            Set<ContactInfo> addedContactsInfo = Collections.singleton(activity.contactInfo);
                            activity.addContactsTask = new AddContactsTask(activity, false, addedContactsInfo);
                            activity.addContactsTask.listener = activity.addContactsCallback;
                            AsyncTaskExecutor.execute(activity.addContactsTask, new Void[0]);
                        }
                    })
                    .setNegativeButton(R.string.cg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismisses without starting any task or closing the alert.
                            dismissSafely(getHostActivity());
                        }
                    })
                    .create();
        }
    }

    /**
     * Runs when the block completes: it hides the contact actions, matching the initViews rule for
     * blacklisted numbers, and shows a confirmation toast.
     */
    private final AddContactsTask.AddContactsListener addContactsCallback = new AddContactsTask.AddContactsListener() {
        @Override
        public void onContactsAdded() {
            contactLayout.setVisibility(View.GONE);
            Toast.makeText(CallIdleAlertActivity.this, R.string.yn, Toast.LENGTH_SHORT).show();
        }
    };

    private final RunningAppScanTask.ScanListener scanCallback = new RunningAppScanTask.ScanListener() {
        @Override
        public void onScanStart() {
            LOG.debug("==> onScanStart");
        }

        @Override
        public void onScanComplete(long cacheJunkSize, boolean isAppMode, final List<RunningApp> runningApps) {
            LOG.debug("==> onScanComplete, memoryToFree: " + cacheJunkSize + ", isAppMode: " + isAppMode);

            // A null or empty result leaves the boost prompt hidden and sends no event.
            if (runningApps == null || runningApps.isEmpty()) {
                return;
            }
            Analytics.getInstance().sendEvent("show_boost_in_call_idle_alert", null);

            // The count both picks the plural form and fills the format argument, so 3 apps
            // selects the form for 3 and shows 3. Html.fromHtml renders any markup in that string.
            boostPromptText.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.i, runningApps.size(), runningApps.size())));
            boostPromptView.setVisibility(View.VISIBLE);
            boostButton.setFlashEnabled(true);

            // The final list is captured so the cleaner receives exactly the apps this scan found.
            boostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CleanMemoryActivity.start(CallIdleAlertActivity.this, runningApps);
                    Analytics.getInstance().sendEvent("click_boost_in_call_idle_alert", null);

                    finish();
                }
            });
        }
    };
}
