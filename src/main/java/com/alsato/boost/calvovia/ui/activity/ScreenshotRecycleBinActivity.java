/*
 * Shows recycled screenshots in a four-column grid, split into expandable groups, and lets the
 * user select, restore or permanently delete them. onCreate wires the title bar, the two buttons
 * and the RecyclerView, then asks the bound presenter to load. The presenter answers through the
 * view callbacks, and each callback moves its work onto the main thread before touching views.
 * Selection lives only in the presenter, so the adapter asks it on every bind and the button state
 * is recomputed from it. A restore marks the data as changed, and that flag picks the result code
 * handed back when the screen closes.
 */
package com.alsato.boost.calvovia.ui.activity;

import app.core.CommonHelpers;
import app.core.RecycleBinDirs;
import app.base.ui.BaseActivity;
import app.listener.MultiClickListener;
import app.permissionmanager.adapter.SpecialAccessClickListener;
import app.ui.actions.ActionClickListener;
import app.backup.ui.MenuClickListener;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.trusted.g_2;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.k0_2;
import com.alsato.boost.common.ui.view.ImageCheckBox;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotRecycleBinPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.PartialCheckBox;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import mvp.PresenterBinding;

import recyclebin.RecycledGroup;
import recyclebin.RecycledScreenshot;

import contract.ScreenshotRecycleBinModel;
import contract.ScreenshotRecycleBinView;

import ui.expandable.ExpandableGroup;
import viewholders.ExpandableGroupViewHolder;

import app.expandable.ExpandableAdapter;

import util.CollectionUtils;

@PresenterBinding(ScreenshotRecycleBinPresenter.class)
public class ScreenshotRecycleBinActivity extends BaseActivity<ScreenshotRecycleBinModel> implements ScreenshotRecycleBinView {
    public static final int RESULT_CANCELED = 0;
    public View mDeleteButton;
    public View mEmptyView;
    public View mMainView;
    /**
     * Created with the activity so onCreate can attach it before any data arrives; it starts with
     * no groups.
     */
    public final ScreenshotGroupAdapter mScreenshotAdapter = new ScreenshotGroupAdapter();
    /**
     * Set only by onRestoreSuccess; finish and onBackPressed turn it into result code 257 instead
     * of 0.
     */
    public boolean mDataChanged = false;
    public View mRestoreButton;

    /**
     * Enables delete and restore together, and only when at least one recycled screenshot is
     * selected; an empty list leaves both disabled. The scan stops at the first selected item it
     * finds.
     */
    public final void updateButtonsEnabled() {
        Collection<RecycledScreenshot> recycledScreenshots = getPresenter().getRecycledScreenshots();
        boolean z = false;
        boolean z2 = !CollectionUtils.isEmpty(recycledScreenshots);
        boolean z3 = false;
        if (z2) {
            Iterator<RecycledScreenshot> iterator = recycledScreenshots.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                } else if (((ScreenshotRecycleBinModel) getPresenter()).isSelected(iterator.next())) {
                    z3 = true;
                    break;
                }
            }
        }
        this.mDeleteButton.setEnabled(z3);
        View view = this.mRestoreButton;
        if (z3) {
            z = true;
        }
        view.setEnabled(z);
    }

    @Override // contract.ScreenshotRecycleBinView
    public final void onSelectionChanged() {
        // Posted to the UI thread because the presenter may call this from whatever thread changed
        // the selection, not necessarily the main one.
        runOnUiThread(new androidx.appcompat.widget.e_2(this, 20));
    }

    @Override // contract.ScreenshotRecycleBinView
    public final void onRestoreSuccess() {
        // The flag is set before posting UI work, so the result code already reflects the restore
        // even if the screen closes before the posted runnable runs.
        this.mDataChanged = true;
        runOnUiThread(new androidx.core.widget.a_2(this, 16));
    }

    @Override // contract.ScreenshotRecycleBinView
    public final void showEmptyView() {
        runOnUiThread(new androidx.activity.a_2(this, 26));
    }

    @Override // contract.ScreenshotRecycleBinView
    public final void showGroups(List<RecycledGroup> list) {
        runOnUiThread(new g_2(12, this, list));
    }

    @Override
    public final void finish() {
        // Setting the result on both exit routes keeps it in place whether the user presses back
        // or the screen is finished directly.
        setResult(this.mDataChanged ? 257 : 0);
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        setResult(this.mDataChanged ? 257 : 0);
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_screenshot_recycle_bin);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_recycle_bin);
        configure.setLeftButton(new k0_2(this, 28));
        configure.refresh();
        this.mMainView = findViewById(R.id.v_main);
        this.mEmptyView = findViewById(R.id.v_empty_view);
        this.mRestoreButton = findViewById(R.id.btn_restore);
        View findViewById = findViewById(R.id.btn_delete);
        this.mDeleteButton = findViewById;
        findViewById.setOnClickListener(new com.facebook.login.d_2(this, 20));
        this.mRestoreButton.setOnClickListener(new MultiClickListener(this, 1));
        ThinkRecyclerView thinkRecyclerView = (ThinkRecyclerView) findViewById(R.id.rv_recycled_screenshots);
        // The layout manager has to be set before the adapter, because the adapter's
        // onAttachedToRecyclerView installs the header span lookup only if it already finds a
        // GridLayoutManager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        thinkRecyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, rebinding a row after a selection change does not play the
        // default change animation.
        thinkRecyclerView.setItemAnimator(null);
        thinkRecyclerView.setAdapter(this.mScreenshotAdapter);
        // Loading starts last, after the adapter is attached, so results the presenter sends back
        // have a list to land in.
        getPresenter().loadRecycledScreenshots();
    }

    /**
     * Turns the presenter's RecycledGroup list into header rows and thumbnail rows; it keeps no
     * selection state of its own and asks the presenter on each bind.
     */
    public final class ScreenshotGroupAdapter extends ExpandableAdapter {
        public final ScreenshotRecycleBinActivity activity = ScreenshotRecycleBinActivity.this;
        public ScreenshotGroupAdapter() {
            super(null);
        }

        @Override
        public final viewholders.ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int i) {
            return new ChildViewHolder(viewGroup);
        }

        @Override
        public final ExpandableGroupViewHolder onCreateGroupViewHolder(ViewGroup viewGroup) {
            return new GroupViewHolder(viewGroup);
        }

        @Override
        public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                // Group headers span the whole row
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int i) {
                        // In the four-column grid a row of view type 2 takes all 4 spans while
                        // every other row takes 1, so thumbnails sit four to a row under their
                        // header.
                        return ScreenshotGroupAdapter.this.getItemViewType(i) == 2 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            }
        }

        @Override
        public final void onBindChildViewHolder(viewholders.ChildViewHolder expandableChildViewHolder, final int i, ExpandableGroup expandableGroup, int i2) {
            ChildViewHolder childViewHolder = (ChildViewHolder) expandableChildViewHolder;
            // i2 indexes into the group's own items, which is how the screenshot for this cell is
            // picked.
            final RecycledScreenshot recycledScreenshot = (RecycledScreenshot) expandableGroup.items.get(i2);
            // The thumbnail is read from the recycle-bin screenshots directory, with the
            // screenshot id used as the file name.
            ImageLoader.with(childViewHolder.itemView.getContext()).load(new File(RecycleBinDirs.getScreenshotsDir(childViewHolder.itemView.getContext()), recycledScreenshot.id)).into(childViewHolder.thumbnailView);
            boolean isSelected = ScreenshotRecycleBinActivity.this.getPresenter().isSelected(recycledScreenshot);
            final ImageCheckBox imageCheckBox = childViewHolder.selectImageCheckBox;
            // The checked state is reset on every bind because holders are reused for different
            // screenshots.
            imageCheckBox.setChecked(isSelected);
            imageCheckBox.setOnClickListener(new SpecialAccessClickListener(1, childViewHolder, recycledScreenshot));
            childViewHolder.thumbnailView.setOnClickListener(new ActionClickListener(1, childViewHolder, recycledScreenshot));
        }

        @Override
        public final void onBindGroupViewHolder(ExpandableGroupViewHolder expandableGroupViewHolder, int i, ExpandableGroup expandableGroup) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) expandableGroupViewHolder;
            // Hides the spacer only above the first group (8 is View.GONE, 0 is View.VISIBLE).
            groupViewHolder.gapView.setVisibility(i == 0 ? 8 : 0);
            // Uses the same end angles as expand and collapse, so a rebind leaves the arrow where
            // the last animation put it.
            groupViewHolder.arrowView.setRotation(isGroupExpanded(i) ? 180.0f : 360.0f);
            final RecycledGroup recycledGroup = (RecycledGroup) expandableGroup;
            int i2 = recycledGroup.daysLeft;
            // Three days or fewer turns the label red; for example 3 is red and 4 uses the title
            // color.
            groupViewHolder.daysLeftText.setTextColor(ContextCompat.getColor(groupViewHolder.daysLeftText.getContext(), i2 <= 3 ? R.color.th_text_red : R.color.text_title));
            groupViewHolder.daysLeftText.setText(expandableGroup.title);
            ArrayList arrayList = new ArrayList();
            final List<RecycledScreenshot> list = expandableGroup.items;
            if (!CollectionUtils.isEmpty(list)) {
                for (final RecycledScreenshot recycledScreenshot : list) {
                    if (ScreenshotRecycleBinActivity.this.getPresenter().isSelected(recycledScreenshot)) {
                        arrayList.add(recycledScreenshot);
                    }
                }
            }
            // Compares the selected count with the group size: 5 of 5 gives state 1, 0 of 5 gives
            // 2, and 2 of 5 gives 3. An empty group has 0 of 0 and so gets state 1.
            int size = arrayList.size();
            int size2 = list.size();
            PartialCheckBox partialCheckBox = groupViewHolder.selectCheckBox;
            if (size == size2) {
                partialCheckBox.setCheckState(1);
            } else {
                partialCheckBox.setCheckState(arrayList.isEmpty() ? 2 : 3);
            }
            groupViewHolder.selectCheckBox.setOnClickListener(new MenuClickListener(3, groupViewHolder, recycledGroup));
        }

        /**
         * Grid cell holding one thumbnail and its selection checkbox, inflated from the child grid
         * layout.
         */
        public final class ChildViewHolder extends viewholders.ChildViewHolder {
            public final ScreenshotGroupAdapter adapter = ScreenshotGroupAdapter.this;
            public static final int RESULT_CANCELED_CHILD = 0;
            public final ImageCheckBox selectImageCheckBox;
            public final ImageView thumbnailView;

            public ChildViewHolder(ViewGroup viewGroup) {
                super(CommonHelpers.inflateView(viewGroup, R.layout.grid_item_recycled_screenshot_child, viewGroup, false));
                this.thumbnailView = (ImageView) this.itemView.findViewById(R.id.iv_recycled_screenshot);
                this.selectImageCheckBox = (ImageCheckBox) this.itemView.findViewById(R.id.cb_select);
            }
        }

        /**
         * Header row holding the days-left label, the tri-state group checkbox, the expand arrow
         * and the top gap.
         */
        public final class GroupViewHolder extends ExpandableGroupViewHolder {
            public final ScreenshotGroupAdapter adapter = ScreenshotGroupAdapter.this;
            public final ImageView arrowView;
            public final TextView daysLeftText;
            public final View gapView;
            public final PartialCheckBox selectCheckBox;

            public GroupViewHolder(ViewGroup viewGroup) {
                super(CommonHelpers.inflateView(viewGroup, R.layout.list_item_recycled_screenshot_group, viewGroup, false));
                this.daysLeftText = (TextView) this.itemView.findViewById(R.id.tv_left_days);
                this.selectCheckBox = (PartialCheckBox) this.itemView.findViewById(R.id.pcb_select);
                this.arrowView = (ImageView) this.itemView.findViewById(R.id.iv_arrow);
                this.gapView = this.itemView.findViewById(R.id.v_gap);
            }

            @Override // expandableholder.ExpandableGroupViewHolder
            public final void collapse() {
                // Animates back to 360 degrees, the collapsed angle that onBindGroupViewHolder
                // also sets without animation.
                this.arrowView.animate().rotation(360.0f);
            }

            @Override // expandableholder.ExpandableGroupViewHolder
            public final void expand() {
                this.arrowView.animate().rotation(180.0f);
            }
        }
    }

    /**
     * Confirmation asked before permanent deletion; the cancel button has no listener, so it only
     * dismisses, and the delete button alone carries the follow-up action.
     */
    public static class ConfirmDeleteDialogFragment extends CommonDialogFragment<ScreenshotRecycleBinActivity> {
        public static final int RESULT_CANCELED_DIALOG = 0;

        @Override // androidx.fragment.app.DialogFragment
        @NonNull
        public final Dialog onCreateDialog(Bundle bundle) {
            CommonDialogFragment.DialogBuilder dialogBuilder = new CommonDialogFragment.DialogBuilder(getContext());
            dialogBuilder.setTitle(R.string.dialog_title_confirm_to_delete);
            // The message string is parsed as HTML so its markup shows as styled text.
            dialogBuilder.message = Html.fromHtml(getString(R.string.dialog_msg_delete_permanently));
            dialogBuilder.setNegativeButton(com.tapjoy.sdk.R.string.cancel, null);
            dialogBuilder.setPositiveButton(R.string.delete, new com.facebook.login.g_2(this, 9));
            return dialogBuilder.create();
        }
    }
}
