package com.alsato.boost.networktraffic.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * An app's share of the traffic as a bar: percent of the width is filled. In mode 2 (both
 * directions) the filled part is split between the received (primaryUsage) and the sent
 * (secondaryUsage) bytes.
 */
public class NetworkTrafficUsageBarView extends View {
    public static final int DOWNLOAD_COLOR = Color.rgb(74, 157, 168);
    public static final int UPLOAD_COLOR = Color.rgb(161, 126, 67);

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 to 100.
     */
    public int percent;
    /**
     * 0: received bytes, 1: sent bytes, 2: both.
     */
    public int mode;
    public long primaryUsage;
    public long secondaryUsage;

    public NetworkTrafficUsageBarView(Context context) {
        super(context);
    }

    public NetworkTrafficUsageBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The whole width is painted grey first, so the unfilled rest of the bar shows.
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, width, height, paint);
        // percent is clamped to 0..100. For example, width 300 at 40 percent fills 120 px.
        float filled = width * Math.max(0, Math.min(100, percent)) / 100f;
        if (mode == 2) {
            long total = primaryUsage + secondaryUsage;
            // Example: with 120 px filled, 3 MB received and 1 MB sent give 90 px received and 30
            // px sent. With no bytes at all, the whole filled part is drawn in the sent colour.
            float primaryWidth = total > 0 ? filled * primaryUsage / total : 0;
            paint.setColor(DOWNLOAD_COLOR);
            canvas.drawRect(0, 0, primaryWidth, height, paint);
            paint.setColor(UPLOAD_COLOR);
            canvas.drawRect(primaryWidth, 0, filled, height, paint);
        } else {
            paint.setColor(mode == 1 ? UPLOAD_COLOR : DOWNLOAD_COLOR);
            canvas.drawRect(0, 0, filled, height, paint);
        }
    }
}
