/*
 * Shows special-access entries in a RecyclerView, each row an icon and a title from a
 * SpecialAccessItem. Each bind gives the row a SpecialAccessClickListener with code 0, carrying
 * this adapter and the item. That listener reaches the hosting fragment through host, which the
 * constructor fills from an ActionDispatcher.
 */
package app.permissionmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.admob.ActionDispatcher;

import app.permission3.SpecialAccessItem;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public final class SpecialAccessAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<SpecialAccessItem> items;
    /**
     * Declared as the empty SpecialAccessHost interface but assigned an ActionDispatcher, which
     * the click listener casts back to reach its target.
     */
    public final SpecialAccessHost host;

    public SpecialAccessAdapter(Context context, List<SpecialAccessItem> items, ActionDispatcher host) {
        this.context = context;
        // The caller's list is kept as is, not copied. Later changes to it show up once the
        // adapter is notified.
        this.items = items;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int pos) {
        SpecialAccessViewHolder holder = (SpecialAccessViewHolder) vh;
        SpecialAccessItem item = items.get(pos);
        holder.iconView.setImageResource(item.iconResId);
        holder.titleView.setText(item.title);
        // A fresh listener on each bind, so a recycled row always acts on the item currently bound
        // to it.
        holder.itemView.setOnClickListener(new SpecialAccessClickListener(0, this, item));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int pos) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params and RecyclerView adds it itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_special_access, vg, false);
        return new SpecialAccessAdapter.SpecialAccessViewHolder(itemView);
    }

    public interface SpecialAccessHost {
    }

    public static final class SpecialAccessViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;

        public SpecialAccessViewHolder(@NonNull View item) {
            super(item);
            this.iconView = item.findViewById(R.id.iv_icon);
            this.titleView = item.findViewById(R.id.title);
        }
    }
}
