/*
 * Full-screen preview of a single recycled photo, looked up by the uuid passed in the Intent. The
 * file lives in the recycle-bin directory under that uuid. Its size is shown as text and the image
 * is loaded into a zoomable PhotoView. Separate listeners handle taps on the photo and the back
 * icon.
 */
package com.alsato.boost.alvavel.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.melmemex.RecycledPhotoCloseListener;
import app.melmemex.RecycledPhotoToggleListener;
import app.base.ui.BaseActivity;
import app.core.RecycleBinDirs;
import app.util2.FormatUtils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.github.chrisbanes.photoview.PhotoView;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.io.File;

public class RecycledPhotoPreviewActivity extends BaseActivity {

    public String photoUuid;
    public ViewGroup titleBarContainer;
    public boolean isAnimating = false;
    public boolean barsVisible = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recycled_photo_preview);

        // This extra must be present, because the file path below is built from it.
        photoUuid = getIntent().getStringExtra("recycled_photo_uuid");

        titleBarContainer = findViewById(R.id.title_bar);

        View backBtn = findViewById(R.id.iv_back);
        backBtn.setOnClickListener(new RecycledPhotoCloseListener(this));

        TextView tvSize = findViewById(R.id.tv_size);
        File file2 = new File(RecycleBinDirs.getAlvaVelDir(this), photoUuid);
        // File.length() returns 0 for an absent file, so in that case the size is formatted from 0
        // instead of failing.
        String size = FormatUtils.formatSize(1, file2.length());
        tvSize.setText(size);

        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setOnClickListener(new RecycledPhotoToggleListener(this));
        RequestManager requestManager = ImageLoader.with(this);
        RequestBuilder<Drawable> drawableRequestBuilder = requestManager.load(file2);
        drawableRequestBuilder.into(photoView);
    }
}
