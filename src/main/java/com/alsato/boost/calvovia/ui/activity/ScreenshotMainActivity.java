/*
 * Lists the device's screenshots in a four-column grid split into sections, lets the user select
 * them, and deletes the presenter's filtered list when the clean confirmation is accepted. Storage
 * permission is requested on first creation. Once it is granted, the presenter loads screenshots
 * and calls back through showLoading, showGroups, showEmptyView or showLoadFailed, and each of
 * these posts its UI work with runOnUiThread so it can be called from any thread. Selection state
 * lives only in the presenter: the holders query isSelected on every bind and forward taps to it,
 * and onSelectionChanged rebinds everything. Leaving goes through finish, which first requests an
 * interstitial ad.
 */
package com.alsato.boost.calvovia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adtiny.core.AdManager;
import com.alsato.boost.common.ui.view.ImageCheckBox;
import com.alsato.boost.calvovia.model.ScreenshotImage;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.core.CommonHelpers;

import base.app.main.common.format.SizeTextFormatter;

import app.base.ui.PermissionCheckActivity;

import app.calvovia.ui.ConfirmCleanScreenshotsDialog;
import app.listener.MultiClickListener;
import app.ui.listener2.ClickActionListener;

import mvp.PresenterBinding;

import contract.ScreenshotMainView;
import db.ScreenshotModel;

import ab.ImageGroup;

import util.CollectionUtils;

import image.ImageLoader;

import listadapter.GroupedRecyclerAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@PresenterBinding(ScreenshotMainPresenter.class)
public class ScreenshotMainActivity
        extends PermissionCheckActivity<ScreenshotModel>
        implements ScreenshotMainView, ConfirmCleanScreenshotsDialog.OnConfirmListener {

    public static final int defaultFlag;

    static {
        defaultFlag = 0;
    }

    /**
     * Created with no groups so it can be attached in onCreate before any data exists; showGroups
     * fills it later.
     */
    public final GroupAdapter adapter = new GroupAdapter(new ArrayList<>());

    public View loadingView;
    public View emptyView;
    public CheckBox selectAllCheckBox;
    public View buttonBar;
    public Button cleanButton;

    @Override
    public final int getTitleResId() {
        return R.string.title_screenshot_clean;
    }

    @Override
    public final String getAdScene() {
        return null;
    }

    public final void onPermissionCancelled() {
    }

    @Override
    public final void onPermissionGranted() {
        // Loading starts only here, so the grid stays in its initial state until storage
        // permission is granted; the cancelled and denied callbacks do nothing.
        getPresenter().loadScreenshots();
    }

    @Override
    public final void onPermissionDenied() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 17 returning result 257 reloads the screenshots
        if (requestCode == 17) {
            if (resultCode == 257) {
                getPresenter().loadScreenshots();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screenshots_main);

        List<TitleBar.TitleButtonInfo> titleButtonInfos = new ArrayList<>();
        TitleBar.TitleButtonInfo emptyRecycleButton = new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_recycle_bin),
                new TitleBar.TextInfo(R.string.recycle_bin),
                new androidx.constraintlayout.core.state.a_2(this, 25));
        titleButtonInfos.add(emptyRecycleButton);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_screenshot_clean);
        configure.setTitleButtonItems(titleButtonInfos);
        // The back arrow goes through the overridden finish, so it also requests the interstitial
        // ad.
        configure.setLeftButton(v -> finish());
        configure.refresh();

        loadingView = findViewById(R.id.cpb_loading);
        emptyView = findViewById(R.id.v_empty_view);
        selectAllCheckBox = findViewById(R.id.cb_select_all);
        buttonBar = findViewById(R.id.v_button_bar);
        cleanButton = findViewById(R.id.btn_clean);

        cleanButton.setOnClickListener(new ClickActionListener(this, 25));

        selectAllCheckBox.setOnClickListener(v -> {
            getPresenter().toggleSelectAll();
        });

        findViewById(R.id.tv_clean_other_junk).setOnClickListener(new MultiClickListener(this, 0));

        ThinkRecyclerView recyclerView = findViewById(R.id.rv_screenshots);
        recyclerView.setItemAnimator(null);
        // Tells the RecyclerView that adapter changes do not alter its own size, so updates need
        // no layout pass of the list view itself.
        recyclerView.setHasFixedSize(true);

        // Four spans per row, so single-span items sit four to a row while full-span rows take the
        // whole width.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Only a fresh start asks for permission; after a recreation the request is not repeated
        // here.
        if (savedInstanceState == null) {
            requestStoragePermission();
        }
    }

    @Override
    public final void onConfirm() {
        // Passes the presenter's filtered screenshots back to its own deleteImages; the presenter
        // decides which images that list holds.
        getPresenter().deleteImages(getPresenter().getFilteredScreenshots());
    }

    @Override
    public final void showGroups(final List<ImageGroup> groups) {
        // The total is summed on the calling thread before posting, from the presenter's full
        // screenshot list rather than from the groups argument. AtomicLong only gives the lambda
        // an effectively final holder. For example, images of 1,000, 2,000 and 500 bytes give a
        // header of 3,500 bytes as formatted by SizeTextFormatter.
        AtomicLong totalSize = new AtomicLong(0L);
        List<ScreenshotImage> screenshots = getPresenter().getScreenshots();
        for (ScreenshotImage image : screenshots) {
            totalSize.addAndGet(image.getSize());
        }
        runOnUiThread(() -> {
            loadingView.setVisibility(View.GONE);

            // Groups and header are both replaced before notifyDataSetChanged, so the single
            // rebind sees both.
            adapter.setGroups(groups);
            adapter.setHeader(totalSize.get());
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public final void showDeleteProgress(int size) {
        // Shows the cleaning label followed by the count in parentheses, so 12 becomes the label
        // plus " (12)".
        runOnUiThread(() -> cleanButton.setText(getString(R.string.cleaning) + " (" + size + ")"));
    }

    @Override
    public final void showLoadFailed() {
        runOnUiThread(() -> {
            loadingView.setVisibility(View.GONE);
            TextView textView = emptyView.findViewById(R.id.tv_empty_text);
            textView.setText(getString(R.string.loading_data_failed));
            emptyView.setVisibility(View.VISIBLE);
            // Hides the button bar as well as the spinner, so no clean action is offered after a
            // failed load.
            buttonBar.setVisibility(View.GONE);
        });
    }

    @Override
    public final void showLoading() {
        runOnUiThread(() -> {
            // Shows the spinner but leaves the button bar and grid as they are.
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Rebinds the rows so checkboxes and the groups' select buttons show the new selection.
     */
    @Override
    public final void onSelectionChanged() {
        runOnUiThread(adapter::notifyDataSetChanged);
    }

    @Override
    public final void showEmptyView() {
        runOnUiThread(() -> {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.GONE);
        });
    }

    @Override
    public final void finish() {
        // Requests the interstitial for this scene while the activity is still alive, with no
        // callback, then finishes as soon as that call returns.
        AdManager.getInstance().showInterstitialAd(this, "I_TR_ScreenshotCleaner", null);
        super.finish();
    }

    /**
     * Adapter over a header row, one title row per ImageGroup and one cell per image. Each bind
     * method casts the holder and item it receives to the types created below, so the create and
     * bind methods for each kind must stay paired.
     */
    public final class GroupAdapter extends GroupedRecyclerAdapter {
        public final ScreenshotMainActivity activity = ScreenshotMainActivity.this;

        private ScreenshotMainActivity getActivity() {
            return ScreenshotMainActivity.this;
        }

        public GroupAdapter(ArrayList<ImageGroup> groups) {
            super(groups);
        }

        @Override
        public final void onBindGroupViewHolder(RecyclerView.ViewHolder baseHolder, int groupPosition) {
            GroupViewHolder holder = (GroupViewHolder) baseHolder;
            ImageGroup group = (ImageGroup) getGroup(groupPosition);
            holder.setUp(group);
        }

        @Override
        public final void onBindHeaderViewHolder(RecyclerView.ViewHolder baseHolder, Object header) {
            HeaderViewHolder holder = (HeaderViewHolder) baseHolder;
            // The header object is the total byte count passed to setHeader, unboxed from Long.
            long totalSize = (Long) header;
            holder.setUp(totalSize);
        }

        @Override
        public final void onBindChildViewHolder(RecyclerView.ViewHolder baseHolder, int groupPosition, int childPosition) {
            ImageViewHolder holder = (ImageViewHolder) baseHolder;
            // Indexes straight into the group's image list, so childPosition must stay below
            // getChildCount for that group.
            ScreenshotImage image = ((ImageGroup) getGroup(groupPosition)).images.get(childPosition);
            holder.setUp(image);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
            return new GroupViewHolder(parent);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return new HeaderViewHolder(parent);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
            return new ImageViewHolder(parent);
        }

        @Override
        public final int getChildCount(Object group) {
            return ((ImageGroup) group).images.size();
        }

        @Override
        public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Only a GridLayoutManager has spans. onCreate sets one before setAdapter, so this
            // check sees it when the adapter is attached.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int itemViewType = getItemType(position);
                        // View types 3 and 4 take a single span, the rest fill the row
                        if (itemViewType != 3 && itemViewType != 4) {
                            // Full-width rows take getSpanCount, which is four here.
                            return gridLayoutManager.getSpanCount();
                        } else {
                            return 1;
                        }
                    }
                });
            }
        }

        public final class HeaderViewHolder
                extends RecyclerView.ViewHolder {

            public final TextView sizeText;
            public final TextView sizeUnitText;

            public HeaderViewHolder(@NonNull ViewGroup parent) {
                super(CommonHelpers.inflateView(parent, R.layout.view_screenshot_items_header, parent, false));

                sizeText = itemView.findViewById(R.id.tv_size);
                sizeUnitText = itemView.findViewById(R.id.tv_size_unit);
            }

            void setUp(long totalSize) {
                // SizeTextFormatter splits the byte total into a number string and a unit string,
                // which go into separate views.
                Pair<String, String> sizePair = SizeTextFormatter.format(totalSize);
                sizeText.setText(sizePair.first);
                sizeUnitText.setText(sizePair.second);
            }
        }

        public final class GroupViewHolder
                extends RecyclerView.ViewHolder {
            public final GroupAdapter adapter = GroupAdapter.this;

            public final TextView titleText;
            public final TextView selectText;

            void setUp(ImageGroup group) {
                titleText.setText(group.title);

                // An empty or null image list leaves this false, so such a group shows the
                // deselect label.
                boolean unselectedAny = false;
                if (!CollectionUtils.isEmpty(group.images)) {
                    for (ScreenshotImage image : group.images) {
                        if (!getActivity().getPresenter().isSelected(image)) {
                            unselectedAny = true;
                            break;
                        }
                    }
                }
                // The action is fixed at bind time: if any image is unselected, the button selects
                // the whole group; otherwise it deselects it. With two of three images selected,
                // the button reads select all and selects all three. The presenter then reports a
                // change, and the rebind through onSelectionChanged relabels the button.
                final boolean shouldSelectAll = unselectedAny;
                selectText.setText(unselectedAny ? R.string.select_all : R.string.deselect_all);
                selectText.setOnClickListener(v -> {
                    ScreenshotModel logic = getActivity().getPresenter();
                    logic.setImagesSelected(group.images, shouldSelectAll);
                });
            }

            public GroupViewHolder(ViewGroup parent) {
                super(CommonHelpers.inflateView(parent, R.layout.list_item_screenshot_group, parent, false));

                titleText = itemView.findViewById(R.id.tv_title);
                selectText = itemView.findViewById(R.id.tv_btn_select);
            }
        }

        public final class ImageViewHolder
                extends RecyclerView.ViewHolder {
            public final GroupAdapter adapter = GroupAdapter.this;

            public static final int placeholder = 0;

            public final ImageView thumbnailView;
            public final ImageCheckBox checkBox;

            void setUp(ScreenshotImage image) {
                // Loads the thumbnail from the file path in getData. The checkbox is set from the
                // presenter on every bind because holders are reused for other images.
                ImageLoader.with(getActivity()).load(image.getData()).into(thumbnailView);
                checkBox.setChecked(getActivity().getPresenter().isSelected(image));
                // The checkbox toggles the image; a tap on the thumbnail opens the full-screen
                // pager at it.
                checkBox.setOnClickListener(v -> getActivity().getPresenter().toggleSelectOne(image));
                thumbnailView.setOnClickListener(new app.backup.ui.ActionClickListener(2, this, image));
            }

            public ImageViewHolder(ViewGroup parent) {
                super(CommonHelpers.inflateView(parent, R.layout.grid_item_screenshot_image, parent, false));

                thumbnailView = itemView.findViewById(R.id.iv_screenshot);
                checkBox = itemView.findViewById(R.id.cb_select);
            }
        }
    }
}
