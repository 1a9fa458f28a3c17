/*
 * Lays out the game list as a header row, then game app rows, then, when collapsible is set, a
 * footer row that switches between two app lists. With apps null or empty, it shows only the
 * header and an empty-state row. The expanded flag picks whether rows come from expandedApps or
 * apps, and the count, type and bind methods all read it, so it must change together with a full
 * refresh, as the footer tap does. Taps reach the activity held by the listener, which must be a
 * MainActivityCallback.
 */
package selmemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.core.CommonHelpers;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.activity.AddGameActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexAnimActivity;
import com.alsato.boost.selmemex.ui.activity.MainActivityCallback;
import com.alsato.boost.selmemex.ui.activity.RemoveGameActivity;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

public final class GameListAdapter extends RecyclerView.Adapter {

    public final Activity activity;

    public ListEventListener listener;
    public List<GameApp> apps;

    /**
     * This is the list read instead of apps while expanded is true, and it starts empty.
     */
    public List<GameApp> expandedApps;

    /**
     * collapsible decides whether a footer row exists, and the footer tap toggles expanded.
     */
    public boolean collapsible;
    public boolean expanded;

    public GameListAdapter(Activity activity) {
        this.activity = activity;
        this.expandedApps = new ArrayList<>(6);
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 2 rows (header plus empty row). Collapsible adds a header and a
        // footer around the current list, so 3 apps collapsed give 5. Otherwise only a header is
        // added, so 3 apps give 4.
        final boolean empty = apps == null || apps.isEmpty();
        if (empty) {
            return 2;
        }
        if (collapsible) {
            if (expanded) {
                return expandedApps.size() + 2;
            } else {
                return apps.size() + 2;
            }
        } else {
            return apps.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view types are 1 for the header, 2 for a game app, 4 for the footer and 8 for the
        // empty row.
        if (position == 0) {
            return 1;
        }
        final boolean empty = apps == null || apps.isEmpty();
        // game app rows follow the header and come before the footer, if one is shown
        final boolean footer = !empty && ((collapsible && position < getItemCount() - 1)
                || (!collapsible && position < getItemCount()));
        // With 3 apps and no collapsing, the count is 4, so positions 1 to 3 are type 2. With
        // collapsing, the count is 5, so positions 1 to 3 are type 2 and position 4 falls through
        // to the footer type.
        if (footer) {
            return 2;
        }
        // This is reached only with an empty list, where the count of 2 makes 1 the last position.
        if (empty && position == 1) {
            return 8;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = this.getItemViewType(position);
        if (type == 2) {
            final GameApp app;
            // Position 1 maps to index 0 because the header takes position 0, and the list read
            // here must match the one getItemCount counted.
            if (expanded) {
                app = expandedApps.get(position - 1);
            } else {
                app = apps.get(position -1);
            }
            GameAppViewHolder gameAppHolder = (GameAppViewHolder) viewHolder;
            Glide.with(this.activity).load(app).into(gameAppHolder.icon);
            final String label = app.getLabel(this.activity);
            gameAppHolder.name.setText(label);
            // Visibility is set in both branches since holders are recycled, and INVISIBLE keeps
            // the mark's space in the layout.
            if (app.checked) {
                gameAppHolder.newMark.setVisibility(View.VISIBLE);
            } else {
                gameAppHolder.newMark.setVisibility(View.INVISIBLE);
            }
        } else if (type == 4){
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // The text and the arrow both follow expanded, so they change once the footer tap
            // triggers a full rebind.
            footerViewHolder.expandText.setText(expanded ? R.string.desc_show : R.string.desc_hide);
            final int arrowImg = expanded? R.drawable.ic_vector_show_arrow : R.drawable.ic_vector_hide_arrow;
            footerViewHolder.arrow.setImageResource(arrowImg);
        } else if (type == 8) {

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1, 8 or 2 gets a footer holder, which covers type 4 from
        // getItemViewType.
        if (viewType == 1) {
            View view = CommonHelpers.inflateView(parent, R.layout.view_game_boost_header, parent,
                    false);
            return new HeaderViewHolder(view);
        } else if (viewType == 8) {
            View view = CommonHelpers.inflateView(parent, R.layout.view_empty_view_game_boost,
                    parent, false);
            return new EmptyViewHolder(view);
        } else if (viewType == 2) {
            View view = CommonHelpers.inflateView(parent, R.layout.grid_item_game_app, parent,
                    false);
            return new GameAppViewHolder(view);
        } else {
            View view = CommonHelpers.inflateView(parent, R.layout.view_game_boost_footer, parent,
                    false);
            return new FooterViewHolder(view);
        }
    }

    public interface ListEventListener {

    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View view) {
            super(view);
            TextView add = view.findViewById(R.id.tv_add);
            add.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = this.getBindingAdapterPosition();
            // Only the header at position 0 reacts. The listener is cast to MainActivityCallback
            // so its activity can start AddGameActivity.
            if (position == 0) {
                if (listener != null) {
                    MainActivityCallback cb = (MainActivityCallback) listener;
                    Context context = cb.activity;
                    context.startActivity(new Intent(context,
                            AddGameActivity.class));
                }
            }
        }
    }

    public final class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);

        }
    }

    public final class GameAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public final ImageView icon;
        public final TextView name;
        public final ImageView newMark;

        public GameAppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_game);
            newMark = itemView.findViewById(R.id.iv_new_mark);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Subtracting one skips the header, and NO_POSITION (-1) becomes -2, which the check
            // below ignores.
            final int position = this.getBindingAdapterPosition() - 1;
            if (listener != null) {
                MainActivityCallback cb = (MainActivityCallback) listener;
                if (position >= 0) {
                    GameApp app = expanded ? expandedApps.get(position) : apps.get(position);
                    Intent intent = new Intent(cb.activity, SelmeMexAnimActivity.class);
                    // The chosen app goes to SelmeMexAnimActivity under the key start_game_app,
                    // and the presenter is told about the same app right after the start request.
                    intent.putExtra("start_game_app", app);
                    cb.activity.startActivity(intent);
                    cb.activity.getPresenter().onGameAppClick(app);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so a plain click does not also fire.
            // RemoveGameActivity is opened without the app being passed.
            final int position = this.getBindingAdapterPosition() - 1;
            if (listener != null) {
                MainActivityCallback cb = (MainActivityCallback) listener;
                if (position >= 0) {
                    GameApp app = expanded ? expandedApps.get(position) : apps.get(position);
                    Intent intent = new Intent(cb.activity, RemoveGameActivity.class);
                    cb.activity.startActivity(intent);
                    return true;
                }
            }
            return true;
        }
    }

    public final class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView expandText;
        public final ImageView arrow;

        public FooterViewHolder(View itemView) {
            super(itemView);
            expandText = itemView.findViewById(R.id.tv_expand);
            arrow = itemView.findViewById(R.id.iv_arrow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The handler reacts only when this holder is the last row, which is where the footer
            // sits.
            if (this.getBindingAdapterPosition() != getItemCount() - 1) {
                return;
            }
            if (listener != null) {
                // Flipping expanded changes both the item count and the source list, so the whole
                // set is refreshed. With collapsible set, 3 apps and 6 expanded apps, the count
                // goes from 5 to 8.
                expanded = !expanded;
                GameListAdapter.this.notifyDataSetChanged();
            }
        }
    }
}
