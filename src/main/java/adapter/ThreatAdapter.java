/*
 * Builds a grouped RecyclerView of scan results. Each non-empty ThreatSection becomes a group
 * whose header row shows its title and icon, followed by one row per threat. Risk threats get an
 * action button whose label and click behaviour both depend on the threat's type code, plus a more
 * menu; safety items are display-only. setSections chooses the visible groups, and the bind
 * methods read them back through getGroup. The row click handler maps a clicked position back to a
 * section and child, then calls the activity's ThreatPresenter or opens a dialog or popup. Ids
 * come from titles and names, so rows keep their identity across updates.
 */
package adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.core2.CrashReporter;
import app.popup.ActionPopup;
import app.util2.DeviceUtils;

import com.bumptech.glide.Glide;
import com.alsato.boost.antivirus.model.AppVirusRiskThreatData;
import com.alsato.boost.antivirus.model.RiskThreatData;
import com.alsato.boost.antivirus.model.SafetyThreatData;
import com.alsato.boost.antivirus.model.VirusRiskThreatData;
import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.antivirus.ui.activity.RiskThreatActionListener;
import com.alsato.boost.antivirus.ui.activity.RiskThreatMenuListener;


import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listadapter.GroupedRecyclerAdapter;

import presenter.ThreatPresenter;

public final class ThreatAdapter extends GroupedRecyclerAdapter {
    /**
     * Shared logger for click tracing, the fallback id path and bad-index errors.
     */
    public static final ThLogger LOGGER = ThLogger.forClass(ThreatAdapter.class);

    public final FragmentActivity activity;
    /**
     * Every section last passed to setSections, including empty ones.
     */
    public List<ThreatSection> sections;
    /**
     * Sections actually shown. Group indices from the base adapter refer to this list, not to
     * sections.
     */
    public ArrayList visibleSections;
    /**
     * The click handler casts this to AntivirusMainActivity.MainThreatListener, so it must be that
     * type; while it is null, clicks are resolved but nothing further happens.
     */
    public ThreatListener threatListener;

    public ThreatAdapter(FragmentActivity activity) {
        super(null);
        this.activity = activity;
        // Stable ids require getItemId to return the same value for the same row across updates,
        // which the override below derives from titles and names.
        this.setHasStableIds(true);
    }

    public final void setSections(List<ThreatSection> sections) {
        this.sections = sections;
        // Built as a new list on each call, so a list handed to setGroups earlier is not changed
        // in place.
        this.visibleSections = new ArrayList();
        if (this.sections != null) {
            for (int i = 0; i < this.sections.size(); i++) {
                // Sections with no items are left out, so no header appears without rows. For a
                // Risk section with 3 threats and a Safety section with 0, only Risk becomes a
                // group, at index 0.
                if (this.sections.get(i).getItemCount() != 0) {
                    this.visibleSections.add(this.sections.get(i));
                }
            }
        }
        // Hands the visible list to the base adapter, which derives group and child positions from
        // it.
        setGroups(this.visibleSections);
    }

    @Override
    public final int getChildCount(Object group) {
        ThreatSection section = (ThreatSection) group;
        // The count comes from the section itself, so a null threats list counts as zero.
        return section.getItemCount();
    }

    @Override
    public final long getItemId(int position) {
        if (this.getItemType(position) == 1) {
            // Fixed id for the list header
            return (long) (-2137403731);
        }
        // getItemPosition works on positions that exclude the list header, so one is subtracted
        // when a header exists. The result gives a group index and a child index, and the code
        // treats a child index of -1 as the group's own header row.
        GroupedRecyclerAdapter.ItemPosition plainPosition = this.getItemPosition(position - (this.hasHeader() ? 1 : 0));
        ThreatSection threatSection = (ThreatSection) this.getGroup(plainPosition.groupIndex);
        if (plainPosition.childIndex == -1) {
            // Group rows take their id from the section title's hash.
            return (long) threatSection.title.hashCode();
        } else {
            // Child rows take the threat name's hash. Risk threats need a cast because their list
            // is raw.
            if (threatSection instanceof RiskThreatSection) {
                return (long) (((RiskThreatData) ((RiskThreatSection) threatSection).threats.get(plainPosition.childIndex)).name.hashCode());
            } else if (threatSection instanceof SafetyThreatSection) {
                return (long) (((SafetyThreatSection) threatSection).threats.get(plainPosition.childIndex).name.hashCode());
            } else {
                // Any other section type falls back to the base adapter's id.
                LOGGER.logDebugText("use super.getItemId");
                return super.getItemId(position);
            }
        }
    }

    @Override
    public final void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
        ThreatViewHolder threatHolder = (ThreatViewHolder) holder;
        ThreatSection section = (ThreatSection) this.getGroup(groupPosition);
        // Views are recycled, so each branch sets the visibility of every optional view it uses
        // rather than relying on what the previous binding left.
        if (section instanceof RiskThreatSection) {
            RiskThreatSection riskThreatSection = (RiskThreatSection) section;
            RiskThreatData threatData = (RiskThreatData) riskThreatSection.threats.get(childPosition);
            // Virus threats show their name as a subtitle and the virus name below it, with red
            // title, detail and action text.
            if (threatData instanceof VirusRiskThreatData) {
                VirusRiskThreatData virusRiskThreat = (VirusRiskThreatData) threatData;
                threatHolder.subtitleView.setText(virusRiskThreat.name);
                threatHolder.subtitleView.setVisibility(View.VISIBLE);
                switch (threatData.type) {
                    // Type 8 treats the name as a file path and shows only its last segment, so
                    // "/sdcard/Download/a.apk" shows as "a.apk". Any other type treats the name as
                    // a package name and shows that app's label.
                    case 8:
                        threatHolder.titleView.setText((new File(virusRiskThreat.name)).getName());
                        break;
                    default:
                        threatHolder.titleView.setText(DeviceUtils.getAppLabel(this.activity, virusRiskThreat.name));
                }
                threatHolder.subDetailsView.setText(virusRiskThreat.virusName);
                threatHolder.subDetailsView.setVisibility(View.VISIBLE);
                threatHolder.titleView.setTextColor(ContextCompat.getColor(this.activity, R.color.index_color_red_start));
                threatHolder.subDetailsView.setTextColor(ContextCompat.getColor(this.activity, R.color.index_color_red_start));
                threatHolder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.index_color_red_start));
            } else {
                // Other risk threats show only their name, hide both virus lines and use the
                // primary colour for the action button.
                threatHolder.titleView.setText(threatData.name);
                threatHolder.subDetailsView.setVisibility(View.GONE);
                threatHolder.subtitleView.setVisibility(View.GONE);
                threatHolder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
            }

            threatHolder.detailsView.setText(threatData.description);
            threatHolder.moreButton.setVisibility(View.VISIBLE);
            // App virus threats are passed to Glide as the model itself; the others load their
            // drawable resource id.
            if (threatData instanceof AppVirusRiskThreatData) {
                Glide.with(this.activity).load(threatData).into(threatHolder.iconView);
            } else {
                Glide.with(this.activity).load(threatData.iconResId).into(threatHolder.iconView);
            }

            // These labels use the same type codes as ThreatViewHolder.onClick: 0 enable, 1 clean,
            // 2 uninstall, 8 delete. Any other type hides the action button, and the cancel button
            // is hidden for every type.
            switch (threatData.type) {
                case 0:
                    threatHolder.actionButton.setVisibility(View.VISIBLE);
                    threatHolder.actionButton.setText(R.string.enable);
                    threatHolder.cancelButton.setVisibility(View.GONE);
                    break;
                case 1:
                    threatHolder.actionButton.setVisibility(View.VISIBLE);
                    threatHolder.actionButton.setText(R.string.clean);
                    threatHolder.cancelButton.setVisibility(View.GONE);
                    break;
                case 2:
                    threatHolder.actionButton.setVisibility(View.VISIBLE);
                    threatHolder.actionButton.setText(R.string.uninstall);
                    threatHolder.cancelButton.setVisibility(View.GONE);
                    break;
                case 8:
                    threatHolder.actionButton.setVisibility(View.VISIBLE);
                    threatHolder.actionButton.setText(R.string.delete);
                    threatHolder.cancelButton.setVisibility(View.GONE);
                    break;
                default:
                    threatHolder.actionButton.setVisibility(View.GONE);
                    threatHolder.cancelButton.setVisibility(View.GONE);
            }

            // The last row of a section hides its divider but keeps its space. With 3 threats,
            // child 2 gets INVISIBLE and children 0 and 1 get VISIBLE.
            if (riskThreatSection.threats.size() > 0 && riskThreatSection.threats.size() - 1 == childPosition) {
                threatHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                threatHolder.divider.setVisibility(View.VISIBLE);
            }
        } else if (section instanceof SafetyThreatSection) {
            SafetyThreatSection safetyThreatSection = (SafetyThreatSection) section;
            SafetyThreatData threatData = safetyThreatSection.threats.get(childPosition);
            threatHolder.subDetailsView.setVisibility(View.GONE);
            threatHolder.subtitleView.setVisibility(View.GONE);
            threatHolder.actionButton.setTextColor(ContextCompat.getColor(this.activity, R.color.colorPrimary));
            threatHolder.titleView.setText(threatData.name);
            threatHolder.detailsView.setText(threatData.description);
            threatHolder.moreButton.setVisibility(View.GONE);
            Glide.with(this.activity).load(threatData.iconResId).into(threatHolder.iconView);
            threatHolder.actionButton.setVisibility(View.GONE);
            threatHolder.cancelButton.setVisibility(View.GONE);
            // Same last-row divider rule as for risk sections.
            if (safetyThreatSection.threats.size() > 0 && safetyThreatSection.threats.size() - 1 == childPosition) {
                threatHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                threatHolder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition) {
        // Each group header takes the title and icon of the visible section at groupPosition.
        RiskHeaderViewHolder riskHeader = (RiskHeaderViewHolder) holder;
        ThreatSection section = (ThreatSection) this.getGroup(groupPosition);
        riskHeader.titleView.setText(section.title);
        riskHeader.iconView.setImageResource(section.iconResId);
        riskHeader.moreButton.setVisibility(View.GONE);
        if (groupPosition == 0) {
            riskHeader.divider.setVisibility(View.GONE);
        } else {
            riskHeader.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, Object payload) {
        AppLockHeaderViewHolder headerHolder = (AppLockHeaderViewHolder) holder;
        AppLockHeaderViewHolder payloadHolder = (AppLockHeaderViewHolder) payload;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // Child rows, group header rows and the list header each use their own layout and holder
        // type, which the matching bind methods cast back to.
        View view = CommonHelpers.inflateView(parent, R.layout.list_item_threat, parent, false);
        return new ThreatViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.view_applock_items_header, parent, false);
        return new AppLockHeaderViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = CommonHelpers.inflateView(parent, R.layout.view_header_virus_scan_result, parent, false);
        return new RiskHeaderViewHolder(view);
    }

    public interface ThreatListener {
    }

    /**
     * Holds one threat row and handles its action, cancel and more buttons.
     */
    public final class ThreatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView subDetailsView;
        public final TextView detailsView;
        public final Button actionButton;
        public final Button cancelButton;
        public final View divider;
        public final ImageView moreButton;

        public ThreatViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_icon);
            this.titleView = view.findViewById(R.id.tv_title);
            this.subtitleView = view.findViewById(R.id.tv_subtitle);
            this.subDetailsView = view.findViewById(R.id.tv_sub_details);
            this.detailsView = view.findViewById(R.id.tv_details);
            this.actionButton = view.findViewById(R.id.btn_action);
            this.cancelButton = view.findViewById(R.id.btn_cancel);
            this.divider = view.findViewById(R.id.v_divider);
            this.moreButton = view.findViewById(R.id.iv_more);
            // All three buttons share this holder as their listener; onClick tells them apart by
            // comparing the clicked view.
            this.actionButton.setOnClickListener(this);
            this.cancelButton.setOnClickListener(this);
            this.moreButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            GroupedRecyclerAdapter.ItemPosition itemPosition;
            ThreatSection threatSection;
            RiskThreatData itemData;
            String errorMsg;
            if (view == this.actionButton) {
                // The clicked row is mapped back the same way as in getItemId: binding position,
                // minus one if a list header exists, then split into a group index and a child
                // index.
                itemPosition = ThreatAdapter.this.getItemPosition(this.getBindingAdapterPosition() - (ThreatAdapter.this.hasHeader() ? 1 : 0));
                threatSection = (ThreatSection) ThreatAdapter.this.getGroup(itemPosition.groupIndex);
                ThreatAdapter.LOGGER.logDebugText("==> onItemClicked: " + threatSection.title + " " + threatSection.getItemCount());
                // Only risk sections react; clicks in other sections are traced and then ignored.
                if (threatSection instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) threatSection;
                    // A child index outside 0 to size minus 1 is logged and reported as an
                    // IllegalStateException without crashing the app.
                    if (itemPosition.childIndex >= 0 && riskThreatItemsSection.threats.size() > itemPosition.childIndex) {
                        itemData = (RiskThreatData) riskThreatItemsSection.threats.get(itemPosition.childIndex);
                        if (threatListener != null) {
                            AntivirusMainActivity.MainThreatListener mainThreatListener = (AntivirusMainActivity.MainThreatListener) threatListener;
                            AntivirusMainActivity internalPresenter = mainThreatListener.activity;
                            // Types 0, 1 and 2 go straight to the presenter, type 8 asks for
                            // confirmation first, and any other type does nothing.
                            switch (itemData.type) {
                                case 0:
                                    ((ThreatPresenter) internalPresenter.getPresenter()).handleEnable(itemData);
                                    break;
                                case 1:
                                    ((ThreatPresenter) internalPresenter.getPresenter()).handleClean(itemData);
                                    break;
                                case 2:
                                    ((ThreatPresenter) internalPresenter.getPresenter()).handleUninstall(itemData);
                                    break;
                                case 8:
                                    // The threat goes to ConfirmDeleteThreatDialogFragment as the
                                    // "threat_data" Parcelable argument, so the delete decision is
                                    // made in that dialog.
                                    int requestCode = AntivirusMainActivity.ConfirmDeleteThreatDialogFragment.REQUEST_CODE;
                                    Bundle args = new Bundle();
                                    args.putParcelable("threat_data", itemData);
                                    AntivirusMainActivity.ConfirmDeleteThreatDialogFragment confirmDeleteThreatDialogFragment = new AntivirusMainActivity.ConfirmDeleteThreatDialogFragment();
                                    confirmDeleteThreatDialogFragment.setArguments(args);
                                    confirmDeleteThreatDialogFragment.showWithTag(internalPresenter, "ConfirmRemoveFileDialogFragment");
                                    break;
                            }
                        }
                        // Returning here skips the error report below, which runs only when the
                        // index check fails.
                        return;
                    }

                    errorMsg = "IllegalArgument, riskThreatItemsSection.threats size: " + riskThreatItemsSection.threats.size() + " ,position.child: " + itemPosition.childIndex;
                    ThreatAdapter.LOGGER.logError(errorMsg, (Throwable) null);
                    CrashReporter.getInstance().reportException(new IllegalStateException(errorMsg));
                }
            } else if (view == this.cancelButton) {
                itemPosition = ThreatAdapter.this.getItemPosition(this.getBindingAdapterPosition() - (ThreatAdapter.this.hasHeader() ? 1 : 0));
                threatSection = (ThreatSection) ThreatAdapter.this.getGroup(itemPosition.groupIndex);
                ThreatAdapter.LOGGER.logDebugText("==> onItemClicked: " + threatSection.title + " " + threatSection.getItemCount());
                if (threatSection instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) threatSection;
                    if (itemPosition.childIndex >= 0 && riskThreatItemsSection.threats.size() > itemPosition.childIndex) {
                        itemData = (RiskThreatData) riskThreatItemsSection.threats.get(itemPosition.childIndex);
                        // Cancel reaches the presenter through the listener's own getPresenter,
                        // while the action path reads it from the listener's activity.
                        if (threatListener != null) {
                            ((ThreatPresenter) ((AntivirusMainActivity.MainThreatListener) threatListener).getPresenter()).handleCancel(itemData);
                        }
                        return;
                    }

                    errorMsg = "IllegalArgument, riskThreatItemsSection.threats size: " + riskThreatItemsSection.threats.size() + " ,position.child: " + itemPosition.childIndex;
                    ThreatAdapter.LOGGER.logError(errorMsg, (Throwable) null);
                    CrashReporter.getInstance().reportException(new IllegalStateException(errorMsg));
                }
            } else if (view == this.moreButton) {
                itemPosition = ThreatAdapter.this.getItemPosition(this.getBindingAdapterPosition() - (ThreatAdapter.this.hasHeader() ? 1 : 0));
                threatSection = (ThreatSection) ThreatAdapter.this.getGroup(itemPosition.groupIndex);
                ThreatAdapter.LOGGER.logDebugText("==> onItemClicked: " + threatSection.title + " " + threatSection.getItemCount());
                if (threatSection instanceof RiskThreatSection) {
                    RiskThreatSection riskThreatItemsSection = (RiskThreatSection) threatSection;
                    if (itemPosition.childIndex >= 0 && riskThreatItemsSection.threats.size() > itemPosition.childIndex) {
                        itemData = (RiskThreatData) riskThreatItemsSection.threats.get(itemPosition.childIndex);
                        if (threatListener != null) {
                            AntivirusMainActivity.MainThreatListener mainThreatListener = (AntivirusMainActivity.MainThreatListener) threatListener;
                            ArrayList<ActionPopup.ActionItem> actions;
                            AntivirusMainActivity mainActivity;
                            ActionPopup actionPopup;
                            // Virus threats offer "ignore once" (id 1) and, unless they are type 8
                            // files, also "add to ignore list" (id 2); other risk threats get only
                            // "ignore once".
                            if (itemData instanceof VirusRiskThreatData) {
                                actions = new ArrayList<>(2);
                                mainActivity = mainThreatListener.activity;
                                actions.add(new ActionPopup.ActionItem(1, mainActivity.getString(R.string.text_ignore_once)));
                                if (itemData.type != 8) {
                                    actions.add(new ActionPopup.ActionItem(2, mainActivity.getString(R.string.text_add_to_ignore_list)));
                                }

                                actionPopup = new ActionPopup(mainActivity, view);
                                actionPopup.useMenu = true;
                                actionPopup.items = actions;
                                // The chosen menu item is handled by RiskThreatMenuListener, which
                                // also receives the listener and the threat.
                                actionPopup.listener = new RiskThreatMenuListener(mainThreatListener, itemData);
                                actionPopup.show();
                            } else {
                                actions = new ArrayList<>(2);
                                mainActivity = mainThreatListener.activity;
                                actions.add(new ActionPopup.ActionItem(1, mainActivity.getString(R.string.text_ignore_once)));
                                actionPopup = new ActionPopup(mainActivity, view);
                                actionPopup.useMenu = true;
                                actionPopup.items = actions;
                                // Non-virus threats use RiskThreatActionListener instead.
                                actionPopup.listener = new RiskThreatActionListener(mainThreatListener, itemData);
                                actionPopup.show();
                            }
                        }
                        return;
                    }

                    errorMsg = "IllegalArgument, riskThreatItemsSection.threats size: " + riskThreatItemsSection.threats.size() + " ,position.child: " + itemPosition.childIndex;
                    ThreatAdapter.LOGGER.logError(errorMsg, (Throwable) null);
                    CrashReporter.getInstance().reportException(new IllegalStateException(errorMsg));
                }
            }
        }
    }

    /**
     * Holder for a group header row: icon, title, more icon and divider.
     */
    public static final class RiskHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView moreButton;
        public final View divider;

        public RiskHeaderViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_header);
            this.titleView = view.findViewById(R.id.tv_header);
            this.moreButton = view.findViewById(R.id.iv_more);
            this.divider = view.findViewById(R.id.v_divider);
            this.moreButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
        }
    }

    /**
     * Holder for the list header row; it binds no data.
     */
    public static final class AppLockHeaderViewHolder extends RecyclerView.ViewHolder {
        public AppLockHeaderViewHolder(View view) {
            super(view);
        }
    }
}
