/*
 * Click listener that finishes the setting activity it was given, whatever view was clicked.
 */
package app.telsara.listener;

import android.view.View;

import com.alsato.boost.telsara.ui.activity.TelsaRaSettingActivity;

public final class CloseClickListener implements View.OnClickListener {

        public final TelsaRaSettingActivity activity;

        public CloseClickListener(TelsaRaSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.finish();
        }
    }
