/*
 * Entry screen of the empty-folder cleaner. It records that the user opened it, builds the title
 * bar and the folder-path list, and asks for storage permission. Once permission is granted, it
 * asks the presenter to load data and plays a scanning animation; the presenter answers through
 * showAppList. A non-empty list shows the count, the paths and the clean and check buttons. An
 * empty list opens CleanEmptyFolderActivity in its nothing-to-clean mode and closes this screen.
 * onStart takes a stored persistable tree-URI grant again, if one was saved.
 */
package com.alsato.boost.emptyfolder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.PermissionCheckActivity;
import mvp.PresenterBinding;

import melrorel.CleanedPathAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.alsato.boost.emptyfolder.ui.presenter.EmptyFolderMainPresenter;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.view.contract.AppListErrorView;
import app.view.contract.DataLoadView;
import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.model.ValueHolder;
import app.timeformat.DateTimeUtils;

@PresenterBinding(EmptyFolderMainPresenter.class)
public class EmptyFolderMainActivity extends PermissionCheckActivity<DataLoadView> implements AppListErrorView {

    public static final int DEFAULT_MODE = 0;

    public LottieAnimationView animationView;
    public View resultView;
    public TextView countText;
    public TextView foundCountText;
    /**
     * Adapter for the found paths; showAppList hands it the caller's list itself, not a copy.
     */
    public CleanedPathAdapter pathAdapter;
    public View pathsContainer;
    public Button cleanButton;
    public TextView checkButton;
    public View buttonsView;

    @Override
    public final int getTitleResId() {
        return R.string.title_empty_folder_cleaner;
    }

    @Override
    public final String getAdScene() {
        return null;
    }

    @Override
    public final void onResultReady() {
    }

    /**
     * Only shows the result area with the given number; the paths and buttons are left as they
     * are.
     */
    @Override
    public final void showError(int countFound) {
        resultView.setVisibility(View.VISIBLE);
        countText.setText(String.valueOf(countFound));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the cleaner as opened in the "empty_folder" preferences file, which the other
        // screens here also read and write.
        SharedPreferences sharedPreferences = getSharedPreferences("empty_folder", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null) {
            editor.putBoolean("has_entered_empty_folder_cleaner", true);
            editor.apply();
        }

        setContentView(R.layout.activity_empty_folder_main);
        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_setting),
                new TitleBar.TextInfo(com.tapjoy.sdk.R.string.settings),
                new androidx.constraintlayout.core.state.a_2(this, 13)
        ));
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        // The buttons list is set straight on the title bar field before refresh() applies the
        // configuration.
        titleBar.buttonItems = buttons;
        configure.setLeftButton(new ActivityClickListener(this, 11));
        configure.setTitleRes(R.string.title_empty_folder_cleaner);
        configure.refresh();

        resultView = findViewById(R.id.v_result);
        buttonsView = findViewById(R.id.v_buttons);
        countText = (TextView) findViewById(R.id.tv_empty_folders_count);
        pathsContainer = findViewById(R.id.v_empty_folder_paths);
        foundCountText = (TextView) findViewById(R.id.tv_empty_folders_found);
        // The paths list gets a fixed size, a vertical linear layout, pathAdapter and a fast
        // scroller.
        ThinkRecyclerView pathsList = (ThinkRecyclerView) findViewById(R.id.rv_paths);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new ClickActionListener(this, 11));
        checkButton = (TextView) findViewById(R.id.tv_check);
        checkButton.setOnClickListener(new com.facebook.login.d_2(this, 11));
        pathAdapter = new CleanedPathAdapter();
        pathsList.setHasFixedSize(true);
        pathsList.setLayoutManager(new LinearLayoutManager(this));
        pathsList.setAdapter(pathAdapter);
        DateTimeUtils.setupFastScroller(pathsList);
        // Requested only after every view has been bound.
        requestStoragePermission();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void showAppList(List<ValueHolder> data) {
        // Stops the scanning animation and rewinds it to frame 0 before the finishing check.
        // animationView is assigned only in onPermissionGranted, so this depends on that having
        // run.
        animationView.cancelAnimation();
        animationView.setProgress(0);
        if (isFinishing()) {
            return;
        }
        // A null list counts as empty. For example, 5 folders sets the count to "5", fills the
        // adapter and shows both buttons, while 0 falls through to the hand-off below.
        int size = data == null ? 0 : data.size();
        if (size > 0) {
            buttonsView.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(size));
            foundCountText.setText(getString(R.string.text_msg_empty_folders_found, size));
            pathAdapter.items = data;

            cleanButton.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            return;
        }

        ThLogger logger = CleanEmptyFolderActivity.LOG8;
        // With nothing to clean, the result screen opens with the no-need extra and no transition.
        // This screen then finishes, so Back does not return to it.
        Intent intent = new Intent(this, CleanEmptyFolderActivity.class);
        intent.putExtra("no_need_to_clean_empty_folder", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void onPermissionGranted() {
        // The presenter is asked to load before animationView is looked up; the animation then
        // plays until showAppList cancels it.
        getPresenter().onDataLoaded();

        animationView = (LottieAnimationView) findViewById(R.id.lottie_animation);
        animationView.playAnimation();
    }

    @Override
    public final void onPermissionDenied() {
    }

    @Override
    public final void onBackPressed() {
        // Back first closes an open paths panel; only when the panel is hidden does Back leave the
        // screen.
        if (pathsContainer.getVisibility() == View.VISIBLE) {
            pathsContainer.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onStart() {
        super.onStart();

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("empty_folder", MODE_PRIVATE);
        // If a tree URI was saved under this key, read and write access to it is taken as a
        // persistable grant each time the screen starts.
        String uriString = sharedPreferences == null ? null : sharedPreferences.getString("sdcard_top_tree_url", null);
        Uri uri = uriString == null ? null : Uri.parse(uriString);
        if (uri != null) {
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
