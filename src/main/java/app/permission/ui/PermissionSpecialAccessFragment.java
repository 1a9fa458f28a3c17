/*
 * Lists six fixed special access entries, each with a type code, a label string and an icon, and
 * routes row clicks through one shared dispatcher. The list is built in onCreateView only while a
 * context is available. While attached, an activity that implements ActionCallback is kept as host
 * and told onStarted on each resume.
 */
package app.permission.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import ads.admob.ActionDispatcher;
import app.callback.ActionCallback;
import app.permissionmanager.adapter.SpecialAccessAdapter;
import presenter.ActivityPresenter;
import mvpview.MvpFragment;

import com.welvelix.common.ui.view.ThinkRecyclerView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.permission3.SpecialAccessItem;

public class PermissionSpecialAccessFragment extends MvpFragment<ActivityPresenter>{
    public ActionCallback permissionHost;
    /**
     * One dispatcher per fragment, built with this fragment and 17, and handed to the adapter so
     * every row click goes through it.
     */
    public final ActionDispatcher itemClickListener = new ActionDispatcher(this, 17);

    public static final int TYPE_ALL = 0;


    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity af = getActivity();
        if (af instanceof ActionCallback) {
            this.permissionHost = (ActionCallback) af;
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_manager_special_access, container, false);

        // The first argument is each entry's type code and does not follow list position: the
        // first row carries code 2, the second 0, the third 1.
        List<SpecialAccessItem> list = new ArrayList<>();
        // getString needs an attached context; without one the list and adapter are skipped and
        // the inflated layout is returned with no adapter on its list.
        if (this.getContext() != null) {
            list.add(new SpecialAccessItem(2, this.getString(R.string.text_permission_manager_system_settings), R.drawable.ic_vector_drawable_system_setting));
            list.add(new SpecialAccessItem(0, this.getString(R.string.text_permission_manager_display_in_top), R.drawable.ic_vector_drawable_display_in_top));
            list.add(new SpecialAccessItem(1, this.getString(R.string.text_permission_manager_disturb), R.drawable.ic_vector_drawable_no_disturb));
            list.add(new SpecialAccessItem(3, this.getString(R.string.text_permission_manager_notification), R.drawable.ic_vector_drawable_notification_access));
            list.add(new SpecialAccessItem(4, this.getString(R.string.text_permission_manager_battery), R.drawable.ic_vector_drawable_optimize_battery));
            list.add(new SpecialAccessItem(5, this.getString(R.string.text_permission_manager_usage), R.drawable.ic_vector_drawable_usage_data));
            ThinkRecyclerView thinkRecyclerView = view.findViewById(R.id.rv_list);
            // The adapter gets both the entries and the shared click dispatcher.
            SpecialAccessAdapter adapter = new SpecialAccessAdapter(this.getContext(), list, itemClickListener);
            thinkRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            thinkRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.permissionHost != null) {
            this.permissionHost.onStarted();
        }
    }

    @Override
    public final void onDetach() {
        // Dropped on detach so the fragment holds no reference to the old activity.
        this.permissionHost = null;
        super.onDetach();
    }
}
