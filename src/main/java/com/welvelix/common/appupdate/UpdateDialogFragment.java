/*
 * Builds the update dialog from the VersionInfo passed under "versionInfo". It shows an optional
 * banner image only on screens at least 500dp wide, wires the Update, Not now and Skip buttons to
 * shared click listeners, and fills in a title and a list of description lines. Button visibility
 * follows UpdateController's skip rules, and onConfigurationChanged re-applies the width rule
 * after a rotation or resize.
 */
package com.welvelix.common.appupdate;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import alsato.antivirus.boost.applock.R;

import appinit.UpdateControllerCallback;

import app.util2.DensityUtils;
import app.util2.DeviceUtils;

import app.permissionmanager.adapter.SpecialAccessClickListener;
import app.melmemex.ActivityClickListener;
import app.listener.CheckOrSkipClickListener;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateDialogFragment extends CommonDialogFragment {

    public static final int defaultValue = 0;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is null before it is created or after it is destroyed; the method then does
        // nothing.
        View view = getView();
        if (view == null) {
            return;
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_indicate_image);

        FragmentActivity activity = getActivity();
        // Example: a 360dp-wide phone in portrait hides the image, while a 600dp-wide tablet shows
        // it.
        boolean needShowImg = activity != null && DeviceUtils.getScreenWidthDp(activity) >= 500.0f;
        if (!needShowImg) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Missing arguments, a detached activity or a missing VersionInfo each return a blank View
        // instead of throwing.
        if (arguments == null) {
            return new View(getContext());
        }

        if (getActivity() == null) {
            return new View(getContext());
        }

        // get VersionInfo from arguments
        UpdateController.VersionInfo versionInfo = arguments.getParcelable("versionInfo");
        if  (versionInfo == null) {
            return new View(getContext());
        }

        View view = View.inflate(getActivity(), R.layout.dialog_update, null);
        final ImageView imageView = view.findViewById(R.id.iv_indicate_image);

        // The image loads only when there is a URL and the screen is wide enough; otherwise the
        // image view keeps its layout defaults.
        if (!TextUtils.isEmpty(versionInfo.imageUrl)) {
            FragmentActivity activity = getActivity();
            boolean needShowImg = activity != null && DeviceUtils.getScreenWidthDp(activity) >= 500.0f;
            if (needShowImg) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The image view's parent must supply margin layout params, or this cast fails.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(5.0f));

                imageView.requestLayout();
                UpdateController controller = UpdateController.getInstance();
                UpdateController.UpdateListener listener = controller.listener;
                // With no listener set, no image is loaded even though the view has been laid out.
                // The listener must be an UpdateControllerCallback, whose context Glide uses.
                if (listener != null) {
                    Context context = ((UpdateControllerCallback) listener).context;
                    Glide.with(context).load(versionInfo.imageUrl).into(imageView);
                }
            }
        }

        Button positiveBtn = (Button) view.findViewById(R.id.btn_positive);
        positiveBtn.setText(R.string.update);
        // The numbers passed first (4, 5 and 1) select which action each shared listener class
        // performs.
        positiveBtn.setOnClickListener(new SpecialAccessClickListener(4, this, versionInfo));

        TextView notNowBtn = (TextView) view.findViewById(R.id.btn_not_now);
        notNowBtn.setOnClickListener(new ActivityClickListener(this, 5));

        TextView skipBtn = (TextView) view.findViewById(R.id.btn_skip);
        skipBtn.setOnClickListener(new CheckOrSkipClickListener(1, this, versionInfo));

        UpdateController controller = UpdateController.getInstance();

        boolean skippable = true;
        // Same rule as showUpdateDialog: only ForceUpdate mode with a positive minimum can forbid
        // skipping. Example: a minimum of 50500 against build 50409 hides both Not now and Skip.
        if ("ForceUpdate".equalsIgnoreCase(versionInfo.unskippableMode) && versionInfo.minSkippableVersionCode>0) {
            skippable = controller.isSkippable(versionInfo);
        }

        if (!skippable) {
            LinearLayout negativeButtons = (LinearLayout) view.findViewById(R.id.ll_negative_buttons);
            negativeButtons.setVisibility(View.GONE);
        } else if (!controller.isSkippable(versionInfo)) {
            skipBtn.setVisibility(View.GONE);
        }

        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        // An empty or null title falls back to a formatted title that contains versionName.
        if (TextUtils.isEmpty(versionInfo.title)) {
            titleView.setText(getString(R.string.update_title_with_version, versionInfo.versionName));
        } else {
            titleView.setText(versionInfo.title);
        }
        ListView updateListView = (ListView) view.findViewById(R.id.lv_update);
        // Each description becomes one row map with a single key; a null or empty array hides the
        // list.
        if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
            String key = "ItemMessage";
            String[] from = {key};
            int[] to = {R.id.tv_list_item_update_content};
            List<Map<String, String>> data = new ArrayList<>();
            for (String description : versionInfo.descriptions) {
                Map<String, String> map = new HashMap<>();
                map.put(key, description);
                data.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.dialog_update_item, from, to);
            adapter.setViewBinder(new UpdateItemViewBinder());
            updateListView.setAdapter(adapter);
        } else {
            updateListView.setVisibility(View.GONE);
        }


        return view;

    }

}
