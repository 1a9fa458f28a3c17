/*
 * Backs a RecyclerView list of per-app traffic entries. refreshList filters dataList by mode,
 * keeping entries with a positive value in the field that mode uses. It then sorts them with that
 * mode's comparator, shows or hides the host activity's empty view and redraws. onBindViewHolder
 * fills each row from filteredItems and again picks by mode which counters to show. dataList must
 * be set before refreshList runs, because it is iterated without a null check.
 */
package app.ui.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.CommonHelpers;

import com.applovin.exoplayer2.g.f.e_2;
import com.applovin.exoplayer2.j.l_2;
import com.applovin.exoplayer2.j.m_2;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.networktraffic.ui.view.NetworkTrafficUsageBarView;
import alsato.antivirus.boost.applock.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import image.ImageLoader;

import app.util2.FormatUtils;
import app.signature.SignatureKey;
import app.core2.ThLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NetworkTrafficAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ThinkRecyclerView.EmptyChecker {
    public static final ThLogger logger = ThLogger.forClass(NetworkTrafficAdapter.class);
    public final FragmentActivity activity;
    /**
     * It is cast to NetworkTrafficMainActivity wherever it is used, both here and in
     * ActionClickListener, so any other implementation would throw ClassCastException.
     */
    public AdapterCallback listener;
    public List<SignatureKey> dataList;
    /**
     * This stays null until the first refreshList, and later calls clear and refill the same list
     * object.
     */
    public ArrayList filteredItems;
    /**
     * Values 0, 1 and 2 pick which fields filter, sort and display; any other value keeps no rows
     * at all.
     */
    public int mode;

    public NetworkTrafficAdapter(FragmentActivity activity) {
        this.activity = activity;
        // Because the mode starts at 2, refreshList(2, false) returns at once before anything is
        // shown, so the first load needs force set.
        this.mode = 2;
    }

    public final void refreshList(int mode, boolean force) {
        if (mode == this.mode && !force) {
            return;
        }
        this.mode = mode;
        ArrayList arrayList = this.filteredItems;
        if (arrayList == null) {
            this.filteredItems = new ArrayList();
        } else {
            arrayList.clear();
        }
        // Mode 0 keeps entries with firstSeen > 0, mode 1 those with lastModified > 0, and mode 2
        // those with expiry > 0; zero or negative values hide an entry from that mode.
        for (SignatureKey elem : dataList) {
            int i = this.mode;
            List list = this.filteredItems;
            if (i == 0) {
                if (elem.firstSeen > 0) {
                    list.add(elem);
                }
            } else if (i == 1) {
                if (elem.lastModified > 0) {
                    list.add(elem);
                }
            } else if (i == 2 && elem.expiry > 0) {
                list.add(elem);
            }
        }
        int i = this.mode;
        List<SignatureKey> list2 = this.filteredItems;
        // Each mode sorts with its own comparator; any other mode leaves the list unsorted, though
        // it is also empty.
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    m_2 comparator = new m_2(2);
                    Collections.sort(list2, comparator);
                }
            } else {
                l_2 comparator = new l_2(4);
                Collections.sort(list2, comparator);
            }
        } else {
            e_2 comparator = new e_2(2);
            Collections.sort(list2, comparator);
        }
        logger.logDebugText("data prepared for exhibition");
        if (listener != null) {
            boolean isEmpty = list2.isEmpty();
            // The empty view is shown when nothing passed the filter and hidden otherwise.
            int visibility = isEmpty ? View.VISIBLE : View.GONE;
            ((NetworkTrafficMainActivity) listener).emptyView.setVisibility(
                    visibility);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.filteredItems;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public final boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        String h2 =
                android.support.v4.media.a_2.h(
                        "==> onBindViewHolder, position ", pos);
        logger.logDebugText(h2);
        SignatureKey item = (SignatureKey) this.filteredItems.get(pos);
        NetworkTrafficViewHolder uh = (NetworkTrafficViewHolder) holder;
        List<String> packageNames = item.packageNames;
        int uid = item.version;
        // A row needs both a non-empty packageNames list and a non-empty signatures list. If
        // either is missing, only an error with the uid is logged, and the recycled row keeps
        // whatever it showed before.
        if (packageNames != null && !packageNames.isEmpty()) {
            List<String> names = item.signatures;
            if (names != null && !names.isEmpty()) {
                ImageView target = uh.iconView;
                ImageLoader.with(this.activity).load(item).placeholder(
                        R.drawable.ic_launcher).into(target);
                List<String> names2 = item.signatures;
                // The first entry of signatures is used as the app name text.
                CharSequence ch = names2.get(0);
                uh.appNameView.setText(ch);
                int i3 = 0;
                long k = 0;
                int i = this.mode;
                if (i != 0) {
                    int i2 = 1;
                    if (i != i2) {
                        if (i != 2) {
                        } else {
                            // Mode 2 shows the sum, e.g. 3_000 + 2_000 = 5_000 passed to
                            // formatSize, while modes 0 and 1 show firstSeen or lastModified
                            // alone. The bar's percent comes from width, height or flags for modes
                            // 0, 1 and 2.
                            k = item.firstSeen + item.lastModified;
                            i3 = item.flags;
                        }
                    } else {
                        k = item.lastModified;
                        i3 = item.height;
                    }
                } else {
                    k = item.firstSeen;
                    i3 = item.width;
                }
                int used = i3;
                String k2 = FormatUtils.formatSize(1, k);
                TextView tv = uh.usedBytesView;
                tv.setText(k2);
                int i4 = this.mode;
                long usage = item.lastModified;
                long item2 = item.firstSeen;
                NetworkTrafficUsageBarView usageBar = uh.usageBarView;

                // The bar gets the mode and both raw counters whatever the mode, and invalidate
                // then redraws it.
                usageBar.percent = used;
                usageBar.mode = i4;
                usageBar.secondaryUsage = usage;
                usageBar.primaryUsage = item2;
                usageBar.invalidate();
                boolean enabled = item.enabled;
                View stopButton = uh.stopButton;
                stopButton.setEnabled(enabled);
                // A new listener on each bind ties the button to this row's current item, and code
                // 0 sends the click to the app-details handler in ActionClickListener.
                ActionClickListener clickListener =
                        new ActionClickListener(
                                0,
                                this,
                                item);
                stopButton.setOnClickListener(
                        clickListener);
                return;
            }
            logger.logError(
                    "no available app name for uid: " + uid,
                    null);
            return;
        }
        logger.logError(
                "no available package name for uid: " + uid,
                null);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                CommonHelpers.inflateView(
                        parent,
                        alsato.antivirus.boost.applock.R.layout.list_item_network_traffic_app,
                        parent,
                        false);
        return new NetworkTrafficViewHolder(view);
    }

    // Implemented by the hosting activity.
    public interface AdapterCallback {}

    public static final class NetworkTrafficViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final Button stopButton;
        public final TextView appNameView;
        public final NetworkTrafficUsageBarView usageBarView;
        public final TextView usedBytesView;

        public NetworkTrafficViewHolder(@NonNull View owner) {
            // The five row views are looked up once here, so binding never has to search the
            // layout again.
            super(owner);
            int i = alsato.antivirus.boost.applock.R.id.iv_icon;
            this.iconView = owner.findViewById(i);
            int i3 = alsato.antivirus.boost.applock.R.id.btn_stop;
            this.stopButton = owner.findViewById(i3);
            int i5 = alsato.antivirus.boost.applock.R.id.tv_app_name;
            this.appNameView = owner.findViewById(i5);
            int i7 = alsato.antivirus.boost.applock.R.id.v_usage_bar;
            this.usageBarView = owner.findViewById(i7);
            int i9 = alsato.antivirus.boost.applock.R.id.tv_used_bytes;
            this.usedBytesView = owner.findViewById(i9);
        }
    }
}
