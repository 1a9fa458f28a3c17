package com.alsato.boost.applock.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import app.lock.listener.BreakInAlertDetailBackListener;
import app.lock.listener.BreakInAlertDetailSlideListener;
import app.timeformat.DateTimeUtils;
import iconloader.AppIconLoader;

/**
 * One break-in alert: the intruder's photo over the whole screen, with the locked app and the time
 * below it. A tap on the photo slides the title bar and the info away, and back. Extras: "time",
 * "photo_path", "package_name".
 */
public class BreakInAlertDetailActivity extends AppLockBaseActivity {
    public View titleBar;
    public View intruderInfoLayout;
    /**
     * Whether the title bar and the info are on screen.
     */
    public boolean isInfoVisible = true;
    /**
     * Set while they are sliding, so taps in the meantime are ignored.
     */
    public boolean isEditMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_in_alert_detail);

        TitleBar bar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = bar.getConfigure();
        configure.setTitleRes(R.string.title_break_in_alerts);
        configure.setLeftButton(new BreakInAlertDetailBackListener(this));
        configure.refresh();
        // Kept as a plain View so the slide listener can move it together with the info layout.
        titleBar = bar;
        intruderInfoLayout = findViewById(R.id.ll_intruder_info);

        // Without a "time" extra this is 0, and it is still formatted and shown.
        long time = getIntent().getLongExtra("time", 0);
        String photoPath = getIntent().getStringExtra("photo_path");
        String packageName = getIntent().getStringExtra("package_name");

        ImageView photoView = findViewById(R.id.iv_photo);
        // With no photo path the image view keeps what the layout gives it.
        if (photoPath != null) {
            // decodeFile returns null for a missing or unreadable file, and that leaves the photo
            // view empty.
            photoView.setImageBitmap(BitmapFactory.decodeFile(photoPath));
        }
        photoView.setOnClickListener(new BreakInAlertDetailSlideListener(this));

        ImageView appIconView = findViewById(R.id.iv_app_icon);
        TextView appNameView = findViewById(R.id.tv_app_name);
        // With no package name the icon and name views keep their layout content.
        if (packageName != null) {
            AppIconLoader.loadAppIconAndName(this, packageName, appIconView, appNameView);
        }
        TextView timeView = findViewById(R.id.tv_time);
        timeView.setText(DateTimeUtils.formatDateTime(this, time));
    }
}
