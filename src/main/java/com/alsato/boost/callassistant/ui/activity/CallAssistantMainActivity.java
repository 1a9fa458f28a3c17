/*
 * Builds the call assistant settings screen from three lists: feature switches and list links,
 * reminder switches, and a block history link. Each switch starts from its current
 * CallAssistantSettings value and writes changes back through toggleListener. Link items open the
 * whitelist, blacklist or block history pages through itemClickListener. Both listeners dispatch
 * on the numeric item ids given at construction, so each id must match between an item and its
 * switch case. An intent carrying the block history action opens that page at once and logs an
 * analytics event.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.base.ui.BaseActivity;
import com.alsato.boost.callassistant.config.CallAssistantSettings;
import analytics.Analytics;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallAssistantMainActivity extends BaseActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.as);

        // 标题栏
        TitleBar titleBar = (TitleBar) findViewById(R.id.vh);
        titleBar.getConfigure().setTitleRes(R.string.a3b)
                .setLeftButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).refresh();


        // 初始化 thinkList 基本功能区
        List<JunkItem> baseFeatures = new ArrayList<>();

        // Id 101 ties this switch to case 101 in toggleListener, and its starting state is read
        // from settings so it shows the stored value.
        ToggleThinkItem callAssistantItem = new ToggleThinkItem(this, 101, getString(R.string.a22), CallAssistantSettings.isCallAssistantEnabled(this));
        callAssistantItem.setComment(getString(R.string.e8));
        callAssistantItem.setToggleButtonClickListener(toggleListener);
        baseFeatures.add(callAssistantItem);

        // Id 102 maps to the call block case in toggleListener.
        ToggleThinkItem callBlockItem = new ToggleThinkItem(this, 102, getString(R.string.yq), CallAssistantSettings.isCallBlockEnabled(this));
        callBlockItem.setComment(getString(R.string.e6));
        callBlockItem.setToggleButtonClickListener(toggleListener);
        baseFeatures.add(callBlockItem);

        // A plain clickable item rather than a switch; itemClickListener routes id 103 to the
        // whitelist page.
        JunkItemFactory whiteListItem = new JunkItemFactory(this, 103, getString(R.string.a4x));
        whiteListItem.setComment(getString(R.string.eg));
        whiteListItem.setThinkItemClickListener(itemClickListener);
        baseFeatures.add(whiteListItem);

        // itemClickListener routes id 104 to the blacklist page.
        JunkItemFactory blackListItem = new JunkItemFactory(this, 104, getString(R.string.bb));
        blackListItem.setComment(getString(R.string.e7));
        blackListItem.setThinkItemClickListener(itemClickListener);
        baseFeatures.add(blackListItem);

        ThinkList baseTList = (ThinkList) findViewById(R.id.vu);
        baseTList.setAdapter(new ThinkItemAdapter(baseFeatures));


        // 初始化 thinkList 提醒功能区
        List<JunkItem> reminderFeatures = new ArrayList<>();

        // Ids in the 200 range are handled by the reminder cases of toggleListener.
        ToggleThinkItem mainReminderItem = new ToggleThinkItem(this, 201, getString(R.string.a3c), CallAssistantSettings.isBlockNotificationEnabled(this));
        mainReminderItem.setComment(getString(R.string.e9));
        mainReminderItem.setToggleButtonClickListener(toggleListener);
        reminderFeatures.add(mainReminderItem);

        ToggleThinkItem idleReminderItem = new ToggleThinkItem(this, 202, getString(R.string.a3d), CallAssistantSettings.isCallIdleReminderEnabled(this));
        idleReminderItem.setComment(getString(R.string.ea));
        idleReminderItem.setToggleButtonClickListener(toggleListener);
        reminderFeatures.add(idleReminderItem);

        ThinkList reminderTList = (ThinkList) findViewById(R.id.w0);
        reminderTList.setAdapter(new ThinkItemAdapter(reminderFeatures));


        // 初始化 thinkList 记录
        List<JunkItem> recordItems = new ArrayList<>();

        // itemClickListener routes id 301 to CallBlockHistoryActivity.
        JunkItemFactory blockHistoryItem = new JunkItemFactory(this, 301, getString(R.string.cf));
        blockHistoryItem.setComment(getString(R.string.e_));
        blockHistoryItem.setThinkItemClickListener(itemClickListener);
        recordItems.add(blockHistoryItem);

        ThinkList recordTList = (ThinkList) findViewById(R.id.vt);
        recordTList.setAdapter(new ThinkItemAdapter(recordItems));

        CallAssistantSettings.initialize(this);

        Intent intent = getIntent();
        if (intent != null) {
            // equalsIgnoreCase returns false for a null action, so only an intent carrying this
            // action jumps to the history page, which opens on top of this screen.
            if ("action_jump_feature_page_block_history".equalsIgnoreCase(intent.getAction())) {
                Analytics.getInstance().sendEvent("block_history", null);
                Intent blockHistoryIntent = new Intent(this, CallBlockHistoryActivity.class);
                startActivity(blockHistoryIntent);
            }
        }
    }

    /**
     * Receives the item id and the new switch state; any id without a case below is ignored.
     */
    private ToggleThinkItem.ToggleButtonClickListener toggleListener = new ToggleThinkItem.ToggleButtonClickListener() {
        @Override
        public void onToggled(int itemId, boolean isOn) {
            switch (itemId) {
                // 这里是一级目录的 id
                case 101:
                    // 开启/关闭 来电助手
                    CallAssistantSettings.setCallAssistantEnabled(CallAssistantMainActivity.this, isOn);
                    break;
                case 102:
                    // 开启/关闭 拦截开关
                    CallAssistantSettings.setCallBlockEnabled(CallAssistantMainActivity.this, isOn);
                    break;


                // 这里是二级目录的 id
                case 201:
                    // 开启/关闭 拦截提醒开关
                    if (isOn) {
                        CallAssistantSettings.setCallBlockReminderEnabled(CallAssistantMainActivity.this, true);
                    } else {
                        CallAssistantSettings.setCallBlockReminderEnabled(CallAssistantMainActivity.this, false);
                        Analytics.getInstance().sendEvent("disable_call_block_reminder", null);
                    }
                    break;
                case 202:
                    // 开启/关闭 来电提醒开关
                    if (isOn) {
                        CallAssistantSettings.setCallIdleReminderEnabled(CallAssistantMainActivity.this, true);
                    } else {
                        CallAssistantSettings.setCallIdleReminderEnabled(CallAssistantMainActivity.this, false);
                        Analytics.getInstance().sendEvent("disable_call_idle_reminder", null);
                    }
                    break;
            }

        }

        @Override
        public boolean canToggle(int itemId, boolean isOn) {
            return true;
        }
    };

    private JunkItem.ItemClickListener itemClickListener = new JunkItem.ItemClickListener() {
        @Override
        public void onItemClick(int position, int id) {
            // Unknown ids are ignored; each known id starts a new activity on top of this screen.
            switch (id) {
                case 103:
                    // 白名单页面
                    Intent whiteListIntent = new Intent(CallAssistantMainActivity.this, CallAssistantWhitelistActivity.class);
                    startActivity(whiteListIntent);
                    break;
                case 104:
                    // 黑名单页面
                    Intent blackListIntent = new Intent(CallAssistantMainActivity.this, CallAssistantBlacklistActivity.class);
                    startActivity(blackListIntent);
                    break;
                case 301:
                    // 拦截记录页面
                    Intent blockHistoryIntent = new Intent(CallAssistantMainActivity.this, CallBlockHistoryActivity.class);
                    startActivity(blockHistoryIntent);
                    break;
            }
        }
    };
}
