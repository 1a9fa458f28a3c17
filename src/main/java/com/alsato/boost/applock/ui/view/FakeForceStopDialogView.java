/*
 * Inflates the fake force-stop dialog layout into itself and keeps its message text view. It then
 * wires the OK button's tap and long press to listeners that act only once a ForceStopListener has
 * been set.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import alsato.antivirus.boost.applock.R;

public class FakeForceStopDialogView extends FrameLayout {

    public TextView messageView;
    public ForceStopListener listener;

    public FakeForceStopDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = LayoutInflater.from(context).inflate(R.layout.view_fake_force_stop_dialog, this, true);
        messageView = root.findViewById(R.id.tv_message);

        View okView = findViewById(R.id.btn_ok);
        okView.setOnClickListener(new FakeForceStopOkListener(this));
        okView.setOnLongClickListener(new FakeForceStopLongClickListener(this));
    }

    public void setFakeForceStopListener(ForceStopListener listener) {
        this.listener = listener;
    }

    public void setDialogMessage(String msg) {
        messageView.setText(msg);
    }

    /**
     * Declares no methods. The click listeners cast whatever is set here to FakeForceStopCallback,
     * so it must be that class.
     */
    public interface ForceStopListener {
    }
}
