/*
 * Contract for a view that shows loading, a list of SizeGroup entries, in-place size updates by
 * position and one FileBucket's details.
 */
package viewcontract;

import android.content.Context;

import app.elvifen.group.FileBucket;
import app.elvifen.group.SizeGroup;

import mvpview.MvpView;

import java.util.ArrayList;

public interface AppListView extends MvpView {

    Context getContext();

    void showLoading();

    void showApps(ArrayList<SizeGroup> fileBuckets);

    void updateAppSize(int position, long size);

    void showAppDetail(FileBucket fileBucket);
}
