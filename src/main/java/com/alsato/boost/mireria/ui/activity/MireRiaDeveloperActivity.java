/*
 * Builds a developer screen for junk cleaning as a list of four rows. One row is an on/off switch
 * for showing junk paths, saved in the "junk_clean" preferences. The other three rows are buttons
 * that share one click listener. The last of these shows the total saved space, read from the
 * "main" preferences. The view callbacks show a completion toast, open a progress dialog, and
 * later close that dialog by the same tag and report how many empty folders were removed.
 */
package com.alsato.boost.mireria.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import app.base.ui.BaseActivity;
import contract.IJunkCleanDeveloperPresenter;
import contract.IJunkCleanDeveloperView;
import mvp.PresenterBinding;

import com.alsato.boost.mireria.ui.presenter.MireRiaDeveloperPresenter;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ToggleThinkItem;
import com.welvelix.common.ui.view.TitleBar;

import listitem.JunkItem;
import listitem.JunkItemFactory;
import listitem.ThinkItemAdapter;

import alsato.antivirus.boost.applock.R;

import app.util2.FormatUtils;

import java.util.ArrayList;

@PresenterBinding(MireRiaDeveloperPresenter.class)
public class MireRiaDeveloperActivity extends BaseActivity<IJunkCleanDeveloperPresenter> implements IJunkCleanDeveloperView {

    /**
     * Distinct ids let one shared click listener and the toggle listener tell rows apart; the
     * toggle listener only writes a preference for ITEM_ID_SHOW_JUNK_PATHS.
     */
    private static final int ITEM_ID_SHOW_JUNK_PATHS = 1;
    private static final int ITEM_ID_CREATE_JUNKS = 2;
    private static final int ITEM_ID_CLEAN_EMPTY_FOLDERS = 3;
    private static final int ITEM_ID_CLEAR_CLEANED_SIZE_SUM = 4;

    /**
     * One listener instance serves the toggle row and is consulted both before toggling and after.
     */
    public final ShowJunkPathsToggleListener showJunkPathsToggleListener = new ShowJunkPathsToggleListener();
    public final androidx.constraintlayout.core.state.a_2 itemClickListener = new androidx.constraintlayout.core.state.a_2(this, 14);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);
        TitleBar.TitleConfigure configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitle("Junk Clean");
        configure.setLeftButton(v -> finish());
        configure.refresh();
        // Rows are built once per creation; the values they show are read from preferences only at
        // this point.
        setupItems();
    }

    public final void setupItems() {
        ArrayList thinkItemList = new ArrayList<>();

        SharedPreferences mireRiaPreferences = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
        // A missing preferences object or a missing key both leave the toggle off, so a first
        // launch shows it unchecked.
        boolean showJunkPathsEnabled = mireRiaPreferences != null && mireRiaPreferences.getBoolean("show_junk_paths_enabled", false);
        ToggleThinkItem toggle = new ToggleThinkItem("Show Junk Paths", this, showJunkPathsEnabled, ITEM_ID_SHOW_JUNK_PATHS);
        toggle.setToggleButtonClickListener(showJunkPathsToggleListener);
        thinkItemList.add(toggle);

        JunkItem createJunksItem = new JunkItemFactory(this, ITEM_ID_CREATE_JUNKS, "Create Junks");
        createJunksItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(createJunksItem);

        JunkItem cleanEmptyFolderItem = new JunkItemFactory(this, ITEM_ID_CLEAN_EMPTY_FOLDERS, "Clean Empty Folders");
        cleanEmptyFolderItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(cleanEmptyFolderItem);

        JunkItemFactory clearCleanedSizeSumtItem = new JunkItemFactory(this, ITEM_ID_CLEAR_CLEANED_SIZE_SUM, "Clear Cleaned Size Sum");
        SharedPreferences mainPreferences = getSharedPreferences("main", Context.MODE_PRIVATE);
        // The total defaults to 0 when the key is absent, so the row still shows a formatted zero
        // size.
        long savedSpaceSum = mainPreferences != null ? mainPreferences.getLong("saved_space_sum", 0L) : 0L;
        // This value is a snapshot and does not refresh while the screen stays open, even if the
        // stored total changes.
        clearCleanedSizeSumtItem.setValue(FormatUtils.formatSize(1, savedSpaceSum));
        clearCleanedSizeSumtItem.setThinkItemClickListener(itemClickListener);
        thinkItemList.add(clearCleanedSizeSumtItem);

        ThinkList mainSection = findViewById(R.id.tl_main);

        ThinkItemAdapter adapter = new ThinkItemAdapter(thinkItemList);
        mainSection.setAdapter(adapter);
    }

    @Override
    public final void showCreateJunksCompleteToast() {
        Toast.makeText(this, "Create junks complete.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showCleaningProgress(String dialogPrefix) {
        getApplicationContext();
        ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
        parameter.message = "Cleaning...";
        parameter.title = dialogPrefix;
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("parameter", parameter);
        progressDialogFragment.setArguments(args);
        // With no listener set, the dialog reports nothing back to this activity.
        progressDialogFragment.listener = null;
        // This tag must match the one passed to dismissDialogFragment in onEmptyFoldersCleaned, or
        // the dialog will stay on screen.
        progressDialogFragment.show(getSupportFragmentManager(), "cleaning_empty_folders_progress_dialog");
    }

    @Override
    public final void onEmptyFoldersCleaned(int count) {
        // The progress dialog is closed first, so the toast appears over the list rather than
        // behind the dialog.
        dismissDialogFragment("cleaning_empty_folders_progress_dialog");
        Toast.makeText(this, count + " empty folders cleaned!", Toast.LENGTH_LONG).show();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    private class ShowJunkPathsToggleListener implements ToggleThinkItem.ToggleButtonClickListener {
        @Override
        public final boolean canToggle(int itemId, boolean isOn) {
            // The switch is never blocked; every tap flips it.
            return true;
        }

        @Override
        public final void onToggled(int itemId, boolean isOn) {
            // Only the show-paths row maps to a stored flag, and other ids are ignored.
            if (itemId == ITEM_ID_SHOW_JUNK_PATHS) {
                SharedPreferences sharedPreferences = MireRiaDeveloperActivity.this.getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean("show_junk_paths_enabled", isOn);
                    // The value is written asynchronously under the same key that setupItems
                    // reads, so the next time the screen opens it shows this state.
                    editor.apply();
                }
            }
        }
    }
}
