/*
 * Shows a list of GameApp rows, each with a Glide-loaded icon, a label and an add button, and
 * hands a pressed row's app to the presenter of the listener's activity. The apps list and the
 * listener are public fields set from outside. The apps list may stay null, which shows an empty
 * list. Row ids come from each app's hashCode, so ids stay stable only while an app's hash does
 * not change.
 */
package selmemex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.selmemex.view.GameAppActionView;
import app.core.CommonHelpers;

import com.alsato.boost.selmemex.model.GameApp;
import com.alsato.boost.selmemex.ui.activity.AddGameActivityCallback;

import alsato.antivirus.boost.applock.R;

import java.util.List;

public final class AddGameAdapter extends RecyclerView.Adapter {
    public final Activity activity;

    public AddGameListener listener;
    public List<GameApp> apps;

    public AddGameAdapter(Activity activity) {
        this.activity = activity;
        this.setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public long getItemId(int position) {
        // This is only called for positions below getItemCount, so apps is non-null here. Because
        // stable ids are on, two apps with equal hashCode share one id.
        return apps.get(position).hashCode();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddGameViewHolder viewHolder = (AddGameViewHolder) holder;
        GameApp app = apps.get(position);
        Glide.with(activity).load(app).into(viewHolder.icon);
        viewHolder.label.setText(app.getLabel(activity));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonHelpers.inflateView(parent, R.layout.list_item_add_app, parent, false);
        return new AddGameViewHolder(view);
    }

    public interface AddGameListener {}

    public final class AddGameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView icon;
        public final TextView label;

        public AddGameViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_logo);
            label = itemView.findViewById(R.id.tv_label);
            Button btnAdd = itemView.findViewById(R.id.btn_add);
            btnAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getBindingAdapterPosition is NO_POSITION (-1) while the holder is unbound or an
            // update is pending, and the list may have shrunk since binding, so both bounds are
            // checked before indexing.
            final int position = this.getBindingAdapterPosition();
            if (position < 0) {
                return;
            }
            if (position >= apps.size()) {
                return;
            }
            // The listener must be an AddGameActivityCallback whose activity's presenter is a
            // GameAppActionView; any other listener type throws ClassCastException on the first
            // press.
            if (listener != null) {
                GameApp app = apps.get(position);
                ((GameAppActionView)(((AddGameActivityCallback) listener).activity).getPresenter()).onGameAppSelected(app);
            }
        }
    }
}
