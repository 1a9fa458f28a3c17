package com.alsato.boost.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;

/**
 * The premium offer that slides in at the side of the home screen. A tap on it opens the upgrade
 * screen (ActivityClickListener kind 22), its close icon hides it (ClickActionListener kind 23);
 * both hand the click to {@link #callback}, and nothing happens while it is null.
 */
public class SideMessageView extends FrameLayout {

    /**
     * The host's handle; the click handlers reach the host screen through it.
     */
    public Callback callback;

    public SideMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_side_message, this, true);
        findViewById(R.id.ll_side_message).setOnClickListener(new ActivityClickListener(this, 22));
        findViewById(R.id.iv_side_message_close).setOnClickListener(new ClickActionListener(this, 23));
    }

    /**
     * Implemented by the screen that shows the side message.
     */
    public interface Callback {
    }
}
