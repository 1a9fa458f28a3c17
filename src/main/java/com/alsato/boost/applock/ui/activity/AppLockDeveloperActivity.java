/*
 * Developer screen with a one-item list whose "Reset" entry (id 1) puts the app lock back into an
 * unset state. The reset disables the lock and stops the monitor service. It clears the "inited"
 * flag and wipes the lock settings: delay lock, lock type, pattern and PIN hashes, and security
 * question. It then empties the locked-app list on a background thread.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import applock.AppLockManager;

import app.lock.listener.AppLockDeveloperBackListener;
import app.lock.settings.AppLockPrefs;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public class AppLockDeveloperActivity extends AppLockBaseActivity {

    public final JunkItem.ItemClickListener itemClickListener = new JunkItem.ItemClickListener() {
        @Override
        public void onItemClick(int viewId, int itemId) {
            // Only item id 1, the single "Reset" entry built in onCreate, triggers anything; other
            // ids are ignored.
            if (itemId == 1) {
                Context context = AppLockDeveloperActivity.this;

                // The lock is switched off before its monitor service is stopped.
                AppLockManager.getInstance(context).setLockEnabled(false);
                AppLockManager.getInstance(context).stopMonitorService();

                SharedPreferences preferences = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
                // If preferences is null, the editor stays null and the flag write is skipped.
                // apply() writes to disk asynchronously.
                SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
                if (editor != null) {
                    editor.putBoolean("inited", false);
                    editor.apply();
                }

                AppLockPrefs prefs = AppLockPrefs.getInstance(context);
                prefs.setDelayLockEnabled(false);
                prefs.setLockType(1);
                // The pattern hash, the PIN hash and the question/answer pair are all cleared, so
                // no stored credential remains.
                prefs.setPatternCodeHash(null);
                prefs.setPinCodeHash(null);
                prefs.setSecurityQuestion(null, null);

                // The locked apps are cleared on a separate thread to keep the click handler off
                // slow work. The toast below can therefore appear before clearing finishes.
                new Thread(new ClearLockedAppsTask(context)).start();

                Toast.makeText(context, "Cleared!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_app_lock);

        titleConfigure.setLeftButton(new AppLockDeveloperBackListener(this));

        titleConfigure.refresh();

        ArrayList thinkItems = new ArrayList<>();
        // Id 1 here must match the id checked in itemClickListener.
        JunkItem junkItem = new JunkItemFactory(AppLockDeveloperActivity.this, 1, "Reset");
        junkItem.setThinkItemClickListener(itemClickListener);
        thinkItems.add(junkItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ThinkItemAdapter adapter = new ThinkItemAdapter(thinkItems);
        thinkList.setAdapter(adapter);
    }
}
