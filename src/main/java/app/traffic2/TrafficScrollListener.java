/*
 * Shows or hides the activity's back-to-top view on each scroll callback of its RecyclerView. It
 * reads the adapter's item count and the first item that is fully visible in the given
 * LinearLayoutManager.
 */
package app.traffic2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;

public final class TrafficScrollListener extends RecyclerView.OnScrollListener {
    public final NetworkTrafficMainActivity activity;
    public final LinearLayoutManager layoutManager;

    public TrafficScrollListener(NetworkTrafficMainActivity networkTrafficMainActivity, LinearLayoutManager linearLayoutManager) {
        this.activity = networkTrafficMainActivity;
        this.layoutManager = linearLayoutManager;
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        NetworkTrafficMainActivity networkTrafficMainActivity = this.activity;
        // Hide the back-to-top view when the list is empty or already scrolled to the top
        if (networkTrafficMainActivity.adapter.getItemCount() == 0) {
            networkTrafficMainActivity.backToTopView.setVisibility(View.GONE);
        } else if (this.layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            networkTrafficMainActivity.backToTopView.setVisibility(View.GONE);
        } else {
            networkTrafficMainActivity.backToTopView.setVisibility(View.VISIBLE);
        }
    }
}
