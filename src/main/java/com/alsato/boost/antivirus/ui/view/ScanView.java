package com.alsato.boost.antivirus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.scan2.ScanView2;

/**
 * The row of the four antivirus scan tiles: system, virus, malware and file, in that order.
 */
public final class ScanView extends LinearLayout {
    public final ArrayList<ScanView2> scanItems = new ArrayList<>(4);

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Exactly four tiles are created here, in index order, so getScanItem accepts only 0 to 3.
        for (int i = 0; i < 4; i++) {
            ScanView2 item = new ScanView2(context);
            scanItems.add(item);
            // Zero width with weight 1 gives each tile an equal share of the row width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        }
    }

    /**
     * 0 system, 1 virus, 2 malware, 3 file.
     */
    public final ScanView2 getScanItem(int index) {
        // Any index outside 0 to 3 throws IndexOutOfBoundsException.
        return scanItems.get(index);
    }
}
