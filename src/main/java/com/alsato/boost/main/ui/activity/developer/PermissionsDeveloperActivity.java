/*
 * Lists permission-related developer rows, each built with its own id from 105 to 111, and sends
 * every tap to one shared item listener. The Manage All Files Access and Clear App Cache rows are
 * added only on Android 11 (API level R) or newer. Results from started screens come back through
 * onActivityResult under request codes 101 and 102. While waitingForSettings is true, both
 * onResume and onDestroy call StoragePermissionHelper.dismiss.
 */
package com.alsato.boost.main.ui.activity.developer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.core.state.a_2;

import app.base.ui.BaseActivity;

import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionHelper;
import permission2.StoragePermissionHelper;

public class PermissionsDeveloperActivity extends BaseActivity {

    /**
     * Starts false; onResume and onDestroy check it, and while it is true they call
     * StoragePermissionHelper.dismiss(this).
     */
    public boolean waitingForSettings = false;
    public final a_2 itemClickListener = new a_2(this, 19);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitle("Permissions");
        titleConfigure.setLeftButton(v -> finish());
        titleConfigure.refresh();


        List ThinkItems = new ArrayList<>();

        JunkItemFactory floatingWindowItem = new JunkItemFactory(this, 105, "Floating Window");
        floatingWindowItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(floatingWindowItem);

        JunkItemFactory allUsageAccessItem = new JunkItemFactory(this, 106, "All Usage Access");
        allUsageAccessItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(allUsageAccessItem);


        JunkItemFactory usageAccessItem = new JunkItemFactory(this, 107, "Usage Access");
        usageAccessItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(usageAccessItem);

        JunkItemFactory notificationAccessOitem = new JunkItemFactory(this, 108, "Notification Access");
        notificationAccessOitem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(notificationAccessOitem);

        // Build.VERSION_CODES.R is API level 30; below it ids 109 and 110 are absent and the list
        // has five rows: 105, 106, 107, 108 and 111.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            JunkItemFactory allFilesAccessItem = new JunkItemFactory(this, 109, "Manage All Files Access");
            allFilesAccessItem.setThinkItemClickListener(itemClickListener);
            ThinkItems.add(allFilesAccessItem);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            JunkItemFactory clearCacheItem = new JunkItemFactory(this, 110, "Clear App Cache");
            clearCacheItem.setThinkItemClickListener(itemClickListener);
            ThinkItems.add(clearCacheItem);
        }

        JunkItemFactory ignoreBatteryOptimizationItem = new JunkItemFactory(this, 111, "Ignore Battery Optimization");
        ignoreBatteryOptimizationItem.setThinkItemClickListener(itemClickListener);
        ThinkItems.add(ignoreBatteryOptimizationItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ThinkItemAdapter adapter = new ThinkItemAdapter(ThinkItems);
        thinkList.setAdapter(adapter);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 101 uses the result code; request 102 ignores it and checks the battery
        // optimization state again, because that settings screen does not report a result.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 102) {
            Toast.makeText(this, PermissionHelper.isIgnoringBatteryOptimizations(this) ? "Success" : "Failed", Toast.LENGTH_SHORT).show();
        } else {
            // Any other request code is passed to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        // The dismiss runs before super.onDestroy so it still has a live activity to work with.
        if (waitingForSettings) {
            StoragePermissionHelper.dismiss(this);
        }

        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Also runs on every return to the screen, for example when the user comes back from a
        // settings page.
        if (waitingForSettings) {
            StoragePermissionHelper.dismiss(this);
        }
    }
}
