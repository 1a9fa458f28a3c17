/*
 * Puts each description string into the update list row's text view for SimpleAdapter.
 */
package com.welvelix.common.appupdate;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import alsato.antivirus.boost.applock.R;

public final class UpdateItemViewBinder implements SimpleAdapter.ViewBinder {

    @Override
    public boolean setViewValue(View view, Object data, String textRepresentation) {
        if (data == null) {
            // Returning false for null data lets SimpleAdapter's default binding handle the view.
            return false;
        }
        if (view.getId() == R.id.tv_list_item_update_content) {

            TextView tvUpdateContent = (TextView) view;
            tvUpdateContent.setText((String) data);

        }
        // Returning true tells SimpleAdapter the view is already bound, so it skips its own
        // binding for every view, even views with other ids.
        return true;
    }
}
