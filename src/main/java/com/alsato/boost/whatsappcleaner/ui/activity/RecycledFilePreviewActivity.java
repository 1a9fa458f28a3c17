/*
 * Displays one recycled image full screen, with the stored copy's size shown beside a zoomable
 * PhotoView. The uuid comes from the launching intent and is resolved to the file through
 * RecycleBinDirs, and both the size label and ImageLoader read that file.
 */
package com.alsato.boost.whatsappcleaner.ui.activity;

import app.base.ui.BaseActivity;
import app.core.RecycleBinDirs;
import app.recyclebin.ui.RecycledPreviewCloseListener;
import app.recyclebin.ui.RecycledPreviewToggleListener;
import app.util2.FormatUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.io.File;

public class RecycledFilePreviewActivity extends BaseActivity {

    public String uuid;
    public ViewGroup titleBar;
    public boolean fullscreen = false;
    public boolean zoomEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the same flag as both value and mask turns fullscreen on without touching other
        // window flags.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_recycled_photo_preview);

        Intent intent = getIntent();
        // FileRecycleBinActivity sets this key. Without the extra, uuid is null and is passed on
        // as it is.
        uuid = intent.getStringExtra("recycled_photo_uuid");
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.iv_back).setOnClickListener(new RecycledPreviewCloseListener(this));
        TextView tvSize = findViewById(R.id.tv_size);
        File recycleFile = RecycleBinDirs.getRecycleFile(this, uuid);
        // File.length() returns 0 when the file does not exist, so a missing copy shows a zero
        // size rather than failing.
        tvSize.setText(FormatUtils.formatSize(1, recycleFile.length()));
        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setOnClickListener(new RecycledPreviewToggleListener(this));
        ImageLoader.with(this)
                .load(recycleFile)
                .into(photoView);
    }
}
