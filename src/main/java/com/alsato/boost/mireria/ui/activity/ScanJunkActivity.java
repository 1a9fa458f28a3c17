/*
 * Drives the junk scan screen: onCreate builds five category rows and a result list, then asks the
 * presenter to scan with the JunkScanner taken from EventTracker. While scanState is 2, the
 * category rows show per-category progress from updateScanStats. showScanResult fills the adapter
 * and, 200 ms later, switches to the result list and clean button. Selection changes flow through
 * JunkSelectionListener into updateCleanButton. Tapping clean runs startClean, which either sends
 * the selected items straight to CleanJunkActivity or first opens the system app-cache clear
 * screen, whose answer arrives in onActivityResult.
 */
package com.alsato.boost.mireria.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseActivity;
import app.core.AppAdsManager;
import app.core2.ThLogger;
import app.junk.JunkScanner;
import app.mireria.JunkExpandableAdapter;
import contract.IScanJunkPresenter;
import contract.ScanJunkView;
import app.mireria.view.ScanJunkCategoryView;
import app.resource.EntryGroup;
import app.resource.EntryIndex;
import app.resource.LoadStats;
import base.app.main.common.format.SizeTextFormatter;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.ClickListener;
import app.util2.DeviceUtils;
import app.util2.EventTracker;
import app.util2.FormatUtils;
import app.mireria.ui.ScanJunkClickListener;
import util.CollectionUtils;
import mvp.PresenterBinding;
import com.adtiny.core.AdManager;
import com.alsato.boost.mireria.ui.presenter.ScanJunkPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import animator.BoundedItemAnimator;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scan.model.ScanItem;

import app.expandable.CheckedChildPositions;
import app.expandable.StickyHeaderDecoration;

@PresenterBinding(ScanJunkPresenter.class)
public class ScanJunkActivity extends BaseActivity<IScanJunkPresenter> implements ScanJunkView {
	public static final ThLogger LOG = new ThLogger("ScanJunkActivity");

	/**
	 * onActivityResult tells these request codes apart: 101 answers the system app-cache clear
	 * screen that startClean opens, and 102 answers a directory grant whose tree URI gets
	 * persisted.
	 */
	private static final int REQUEST_CODE_FIND_CACHE_TO_GRANT_PERMISSION = 102;
	private static final int REQUEST_CODE_CLEAN_APP_CACHE = 101;
	public TextView sizeText;
	public TextView sizeUnitText;
	public TextView tipText;
	public ThinkRecyclerView junkRecyclerView;
	public JunkExpandableAdapter adapter;
	public Button cleanButton;

	/**
	 * These are the progress rows shown while scanning; updateScanStats fills them from stats keys
	 * 0, 1, 2, 5 and 4 for cache, ad, apk, more and residual.
	 */
	public LinearLayout scanListLayout;
	public ScanJunkCategoryView cacheItemView;
	public ScanJunkCategoryView adItemView;
	public ScanJunkCategoryView apkItemView;
	public ScanJunkCategoryView residualItemView;
	public ScanJunkCategoryView moreItemView;
	/**
	 * The scanner is fetched in onCreate, and a null value ends the activity; the rescans in
	 * onStart and after a directory grant reuse it.
	 */
	public JunkScanner junkFinderItem;

	/**
	 * This handler runs on the main thread and carries the delayed switch to results; onDestroy
	 * clears it so the switch cannot run after the activity is gone.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Only 2 and 3 are set here: 2 shows the scan rows, 3 shows the results, and once the state is
	 * 3, updateScanStats ignores further progress.
	 */
	public int scanState;
	/**
	 * onStart consumes these one-shot flags, clearing each before it acts so a rescan or clean
	 * runs once per set.
	 */
	public boolean pendingResumeCheck = false;
	public boolean pendingClean = false;
	public boolean isCleaning = false;
	// The last scan's groups, and whether cleaning its app caches first needs the data-access grant.
	public List<EntryGroup> scanResult;
	public boolean shouldAskDataAccess;

	/**
	 * These presenter callbacks bracket a clean and only toggle isCleaning.
	 */
	@Override
	public void onCleanStop() {
		isCleaning = false;
	}

	@Override
	public void onCleanStart() {
		isCleaning = true;
	}

	/**
	 * Shows a category's formatted size and swaps the progress view for the completed view once
	 * done; a row whose stats are missing gets 0 and stays in progress.
	 */
	public static void updateItemView(long size, ScanJunkCategoryView scanItemView, boolean isCompleted) {
		scanItemView.setSizeText(FormatUtils.formatSize(1, size));
		if (isCompleted) {
			scanItemView.completedView.setVisibility(View.VISIBLE);
			scanItemView.progressView.setVisibility(View.GONE);
		} else {
			scanItemView.completedView.setVisibility(View.GONE);
			scanItemView.progressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateScanStats(SparseArray<LoadStats> stats) {
		// State 3 means results are already on screen, so late progress callbacks must not
		// overwrite the rows or the total.
		if (scanState == 3) {
			ScanJunkActivity.LOG.logDebugText("Scan already finished, avoid show scan status");
			return;
		}
		// Keys map to rows as 0 cache, 1 ad, 2 apk, 5 more and 4 residual; a missing key shows 0
		// in progress, and current == 2 marks a row completed.
		LoadStats cacheStats = stats.get(0);
		LoadStats adStats = stats.get(1);
		LoadStats apkStats = stats.get(2);
		LoadStats moreStats = stats.get(5);
		LoadStats residualStats = stats.get(4);

		updateItemView(cacheStats != null ? cacheStats.misses.get() : 0, cacheItemView, cacheStats != null && cacheStats.current == 2);
		updateItemView(adStats != null ? adStats.misses.get() : 0, adItemView, adStats != null && adStats.current == 2);
		updateItemView(apkStats != null ? apkStats.misses.get() : 0, apkItemView, apkStats != null && apkStats.current == 2);
		updateItemView(moreStats != null ? moreStats.misses.get() : 0, moreItemView, moreStats != null && moreStats.current == 2);
		updateItemView(residualStats != null ? residualStats.misses.get() : 0, residualItemView, residualStats != null && residualStats.current == 2);

		// The headline total adds misses over every key, including keys with no row: keys 0 at 100
		// and 3 at 50 show 100 on the cache row but 150 in total.
		long junkSize = 0;
		for (int i = 0, size = stats.size(); i < size; i++) {
			junkSize += stats.valueAt(i).misses.get();
		}
		updateTotalSize(junkSize);
	}

	@Override
	public void showScanResult(List<EntryGroup> entries, Set<ScanItem> defaultSelectedItems) {
		scanResult = entries;
		// An empty result skips the list and goes straight to the no-cleaning screen.
		if (CollectionUtils.isEmpty(entries)) {
			// Scan finished with no junk
			CleanJunkActivity.startWithoutCleaning(this);
			finish();
			return;
		}
		// The total comes from each group's lastUpdate, not from item sizes; two groups at 0 give
		// 0.
		long junkSize = 0;
		for (EntryGroup group : entries) {
			junkSize += group.lastUpdate;
		}
		// A zero or negative total ends the screen only below Android 11; from Android 11 on, the
		// list still shows at 0.
		if (junkSize <= 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
			// Scan finished with no junk
			CleanJunkActivity.startWithoutCleaning(this);
			finish();
			return;
		}
		// A null default selection starts with an empty set, so the adapter never holds null.
		if (defaultSelectedItems != null) {
			this.adapter.selectedItems = defaultSelectedItems;
		} else {
			this.adapter.selectedItems = new HashSet<>();
		}
		this.adapter.setGroups(entries, false);
		// This is rebuilt after setGroups from the adapter's expandableList as it stands then, and
		// before the full refresh.
		this.adapter.checkedPositions = new CheckedChildPositions<>(this.adapter.expandableList, this.adapter);
		this.adapter.notifyDataSetChanged();
		// True when type-0 items are selected but AppAdsManager reports app caches cannot be
		// cleaned; it is worked out once per result.
		shouldAskDataAccess = hasPendingCleanItems() && !AppAdsManager.canCleanAppCache(this);
		updateTotalSize(junkSize);
		// The button shows only the selected size, while the headline shows the full group total.
		long selectedSize = 0;
		for (ScanItem item : this.adapter.selectedItems) {
			selectedSize += item.totalSize.get();
		}
		updateCleanButton(selectedSize);
		// The switch to state 3 runs 200 ms later on the main handler, and onDestroy removes it if
		// the activity goes first.
		handler.postDelayed(() -> setScanState(3), 200L);
	}

	/**
	 * Chooses how to clean. With type-0 items selected on Android 11+ and app-cache clearing
	 * allowed, it opens the system clear-cache screen (on Android 13+, or when DeviceUtils does
	 * not need a manual clean) and waits for onActivityResult. Otherwise it hands an EntryIndex of
	 * the selection to CleanJunkActivity with both numbers 0 and finishes. When clearing is not
	 * allowed, type 0 is dropped from the index and the activity stays open.
	 */
	public void startClean() {
		if (hasPendingCleanItems()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (AppAdsManager.canCleanAppCache(this)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						// skipNextAppOpenAd is called before leaving for the system screen, and
						// request 101 routes its result back to onActivityResult.
						final Intent intent = new Intent(StorageManager.ACTION_CLEAR_APP_CACHE);
						AdManager.skipNextAppOpenAd();
						startActivityForResult(intent, REQUEST_CODE_CLEAN_APP_CACHE);
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtils.needsManualCacheClean(this)) {
						Intent clearCacheIntent = new Intent(StorageManager.ACTION_CLEAR_APP_CACHE);
						AdManager.skipNextAppOpenAd();
						startActivityForResult(clearCacheIntent, REQUEST_CODE_CLEAN_APP_CACHE);
					} else {
						// Works on a copy of the selection; any type-0 item stamps
						// last_clean_cache_time with the current time in the junk_clean
						// preferences before the hand-off.
						boolean hasCache = false;
						Set<ScanItem> selectedItems = new HashSet<>(adapter.selectedItems);
						for (ScanItem item : selectedItems) {
							if (item.type == 0) {
								hasCache = true;
								break;
							}
						}
						if (hasCache) {
							long lastFindCacheTime = System.currentTimeMillis();

							SharedPreferences sp = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp == null ? null : sp.edit();
							if (editor != null) {
								editor.putLong("last_clean_cache_time", lastFindCacheTime);
								editor.apply();
							}
						}
						EntryIndex index = new EntryIndex(selectedItems);
						CleanJunkActivity.startWithSelectedJunk(this, index, 0, 0);
						finish();
					}
				} else {
					// Without the app-cache capability, type-0 entries are removed so only the
					// other types are passed on; this path does not call finish.
					Set<ScanItem> selectedItems = new HashSet<>(adapter.selectedItems);
					EntryIndex index = new EntryIndex(selectedItems);
					index.itemsByType.remove(0);
					CleanJunkActivity.startWithSelectedJunk(this, index, 0, 0);
				}
			} else {
				// Below Android 11, everything selected goes straight to CleanJunkActivity, and
				// the time is stamped when type 0 is present.
				boolean hasCache = false;
				Set<ScanItem> selectedItems = new HashSet<>(adapter.selectedItems);
				for (ScanItem item : selectedItems) {
					if (item.type == 0) {
						hasCache = true;
						break;
					}
				}
				if (hasCache) {
					long lastFindCacheTime = System.currentTimeMillis();

					SharedPreferences sp = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp == null ? null : sp.edit();
					if (editor != null) {
						editor.putLong("last_clean_cache_time", lastFindCacheTime);
						editor.apply();
					}
				}
				EntryIndex index = new EntryIndex(selectedItems);
				CleanJunkActivity.startWithSelectedJunk(this, index, 0, 0);
				finish();
			}
		} else {
			// No type-0 items are selected on this path, so the whole selection is handed on.
			boolean hasCache = false;
			Set<ScanItem> selectedItems = new HashSet<>(adapter.selectedItems);
			for (ScanItem item : selectedItems) {
				if (item.type == 0) {
					hasCache = true;
					break;
				}
			}
			if (hasCache) {
				long lastFindCacheTime = System.currentTimeMillis();

				SharedPreferences sp = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp == null ? null : sp.edit();
				if (editor != null) {
					editor.putLong("last_clean_cache_time", lastFindCacheTime);
					editor.apply();
				}
			}
			EntryIndex index = new EntryIndex(selectedItems);
			CleanJunkActivity.startWithSelectedJunk(this, index, 0, 0);
			finish();
		}
	}

	// Whether any selected item is a file (not an app cache), which cleaning deletes directly
	public boolean shouldRequestAllFilesAccess() {
		// Iterates over a copy and returns at the first item not of type 0; an empty selection
		// gives false.
		for (ScanItem item : new HashSet<>(adapter.selectedItems)) {
			if (item.type != 0) {
				return true;
			}
		}
		return false;
	}

	// Whether any selected item is of type 0 (app cache)
	public boolean hasPendingCleanItems() {
		// Copies before iterating and stops at the first type-0 match; an empty selection gives
		// false.
		Set<ScanItem> selectedItems = adapter.selectedItems;
		for (ScanItem item : new HashSet<>(selectedItems)) {
			if (item.type == 0) {
				return true;
			}
		}
		return false;
	}

	public void updateCleanButton(long junkSize) {
		// Any positive size enables the button and puts the formatted size in its label; 0 or less
		// disables it with the plain label. JunkSelectionListener and showScanResult both feed
		// this.
		if (junkSize > 0) {
			cleanButton.setEnabled(true);
			cleanButton.setText(getString(R.string.btn_junk_clean_size, FormatUtils.formatSize(1, junkSize)));
		} else {
			cleanButton.setEnabled(false);
			cleanButton.setText(R.string.clean);
		}
	}

	public void updateTotalSize(long totalSize) {
		// SizeTextFormatter splits the size into a number and a unit, shown in separate views.
		Pair<String, String> pair = SizeTextFormatter.format(totalSize);

		ScanJunkActivity.this.sizeText.setText(pair.first);
		ScanJunkActivity.this.sizeUnitText.setText(pair.second);
		ScanJunkActivity.this.tipText.setText(getString(R.string.cleanable));
	}

	public void setScanState(int state) {
		// Repeated states are ignored, so the visibility swap runs only on a real change.
		if (this.scanState == state) {
			return;
		}
		this.scanState = state;
		// INVISIBLE rather than GONE keeps each hidden view's space in the layout while the other
		// set is shown.
		if (state == 2) {
			scanListLayout.setVisibility(View.VISIBLE);
			cleanButton.setVisibility(View.INVISIBLE);
			junkRecyclerView.setVisibility(View.INVISIBLE);
		} else {
			scanListLayout.setVisibility(View.INVISIBLE);
			cleanButton.setVisibility(View.VISIBLE);
			junkRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// For the cache-clear result, the type-0 items are summed and removed from the index, so
		// the index handed on holds only the other types; the screen finishes whatever the
		// outcome.
		if (requestCode == REQUEST_CODE_CLEAN_APP_CACHE) {
			final Set<ScanItem> selectedItems = new HashSet<>(adapter.selectedItems);
			EntryIndex index = new EntryIndex(selectedItems);

			Set<ScanItem> cacheItems = index.itemsByType.get(0);
			long cacheSize = 0;
			if (cacheItems != null) {
				for (ScanItem item : cacheItems) {
					cacheSize += item.totalSize.get();
				}
			}
			index.itemsByType.remove(0);
			// Success passes the cache size twice and stamps the time; any other result passes it
			// with 0. Two cache items of 30 and 20 MB give 50, 50 on success and 50, 0 on cancel.
			if (resultCode == RESULT_OK) {
				LOG.logDebugText("App Cache cleared");
				CleanJunkActivity.startWithSelectedJunk(this, index, cacheSize, cacheSize);

				long lastFindCacheTime = System.currentTimeMillis();

				SharedPreferences sp = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp == null ? null : sp.edit();
				if (editor != null) {
					editor.putLong("last_clean_cache_time", lastFindCacheTime);
					editor.apply();
				}
			} else {
				LOG.logDebugText("Fail to clear App Cache");
				CleanJunkActivity.startWithSelectedJunk(this, index, cacheSize, 0);
			}
			finish();
		} else if (requestCode == REQUEST_CODE_FIND_CACHE_TO_GRANT_PERMISSION) {
			// Only an OK result carrying a tree URI persists read and write access and restarts
			// the scan with true; any other outcome changes nothing.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					final Uri treeUri = data.getData();
					if (treeUri != null) {
						getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						if (junkFinderItem != null) {
							setScanState(2);
							getPresenter().startScan(junkFinderItem, true);
						}
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_junk);

		TitleBar titleBar = findViewById(R.id.title_bar);
		TitleBar.TitleConfigure configure = titleBar.getConfigure();

		// The title bar's left button just finishes the screen.
		configure.setTitleRes(R.string.title_junk_clean);
		configure.setLeftButton(v -> ScanJunkActivity.this.finish());
		configure.refresh();

		sizeText = findViewById(R.id.tv_size);
		sizeUnitText = findViewById(R.id.tv_size_unit);
		tipText = findViewById(R.id.tv_tip);

		junkRecyclerView = findViewById(R.id.rv_junk);
		junkRecyclerView.setItemAnimator(new BoundedItemAnimator());
		junkRecyclerView.setLayoutManager(new LinearLayoutManager(this));

		// The adapter is attached before its selection listener is set, and the sticky header
		// decoration is given both the list and the adapter.
		adapter = new JunkExpandableAdapter();
		junkRecyclerView.setAdapter(adapter);
		adapter.selectionListener = new JunkSelectionListener(this);

		ViewGroup viewStickyHeaderContainer = findViewById(R.id.v_sticky_header_container);
		StickyHeaderDecoration decoration = new StickyHeaderDecoration<>(viewStickyHeaderContainer, junkRecyclerView, adapter);
		decoration.attach();

		cleanButton = findViewById(R.id.btn_clean);
		// The button starts visible, but setScanState(2) below hides it until results arrive.
		cleanButton.setVisibility(View.VISIBLE);
		cleanButton.setOnClickListener(v -> startClean());

		// Rows are added in the order cache, ad, apk, residual, more; updateScanStats addresses
		// them by field, so this order only sets what the user sees.
		scanListLayout = findViewById(R.id.ll_scan_list);
		cacheItemView = new ScanJunkCategoryView(this);
		String cacheJunkName = getString(R.string.item_title_cache_junk);
		cacheItemView.setTitleText(cacheJunkName);
		cacheItemView.setIcon(R.drawable.ic_vector_item_cache);
		scanListLayout.addView(cacheItemView);
		adItemView = new ScanJunkCategoryView(this);
		String adJunkName = getString(R.string.item_title_ad_junk);
		adItemView.setTitleText(adJunkName);
		adItemView.setIcon(R.drawable.ic_vector_item_ad);
		scanListLayout.addView(adItemView);
		apkItemView = new ScanJunkCategoryView(this);
		String apkJunkName = getString(R.string.item_title_obsolete_apk);
		apkItemView.setTitleText(apkJunkName);
		apkItemView.setIcon(R.drawable.ic_vector_item_apk);
		scanListLayout.addView(apkItemView);
		residualItemView = new ScanJunkCategoryView(this);
		String residualFile = getString(R.string.item_title_residual_files);
		residualItemView.setTitleText(residualFile);
		residualItemView.setIcon(R.drawable.ic_vector_item_residual_file);
		scanListLayout.addView(residualItemView);
		moreItemView = new ScanJunkCategoryView(this);
		String moreJunkName = getString(R.string.item_title_clean_more);
		moreItemView.setTitleText(moreJunkName);
		moreItemView.setIcon(R.drawable.ic_vector_item_more);
		scanListLayout.addView(moreItemView);

		junkFinderItem = (JunkScanner) EventTracker.getInstance().get("mireria://junkfinder");
		if (junkFinderItem == null) {
			finish();
			return;
		}
		// The first scan passes false, while the rescans in onStart and after a directory grant
		// pass true.
		setScanState(2);
		getPresenter().startScan(junkFinderItem, false);
	}

	@Override
	public void onDestroy() {
		// Drops the pending switch to state 3 so it cannot touch views after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		// When both flags are set, the rescan is started before the pending clean.
		if (pendingResumeCheck) {
			pendingResumeCheck = false;
			if (junkFinderItem != null) {
				setScanState(2);
				getPresenter().startScan(junkFinderItem, true);
			}
		}
		if (pendingClean) {
			pendingClean = false;
			startClean();
		}
	}

	/**
	 * Builds a prompt for granting access to find cache; CLOSE_TO_CLEAN defaults to false when the
	 * arguments or the key are missing, and is passed to the negative button's listener.
	 */
	public static class FindCacheGrantDialogFragment extends CommonDialogFragment<ScanJunkActivity> {

		public static final int DEFAULT_ARG = 0;

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final View customView = View.inflate(getContext(), R.layout.dialog_common_tip, null);
			customView.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
			((ImageView) customView.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_grant_permission);
			customView.findViewById(R.id.iv_app_icon).setVisibility(View.GONE);
			((TextView)customView.findViewById(R.id.tv_desc)).setText(R.string.text_grant_permission_to_find_cache_up_to_gb);
			boolean closeToClean = getArguments() != null && getArguments().getBoolean("CLOSE_TO_CLEAN", false);
			Button negativeButton = customView.findViewById(R.id.btn_negative);
			negativeButton.setText(R.string.not_now);
			negativeButton.setOnClickListener(new ScanJunkClickListener(this, closeToClean));

			Button positiveButton = customView.findViewById(R.id.btn_positive);
			positiveButton.setText(R.string.grant);
			positiveButton.setOnClickListener(new ClickListener(this, 18));

			DialogBuilder builder = new DialogBuilder(getContext());
			builder.titleAreaVisibility = View.GONE;
			builder.customView = customView;
			return builder.create();
		}
	}

	/**
	 * Builds a prompt for files access to clean cache; both buttons hand this fragment and 15 to
	 * their listeners.
	 */
	public static class FileAccessGrantDialogFragment extends CommonDialogFragment<ScanJunkActivity> {

		public static final int DEFAULT_ARG = 0;

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final View customView = View.inflate(getContext(), R.layout.dialog_common_tip, null);
			customView.findViewById(R.id.v_app_icon_line).setVisibility(View.GONE);
			((ImageView) customView.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_grant_permission_for_cache);
			customView.findViewById(R.id.iv_app_icon).setVisibility(View.GONE);
			((TextView) customView.findViewById(R.id.tv_desc)).setText(R.string.dialog_msg_grant_files_access_to_clean_cache);
			Button negativeButton = customView.findViewById(R.id.btn_negative);
			negativeButton.setText(R.string.not_now);
			negativeButton.setOnClickListener(new ActivityClickListener(this, 15));

			Button positiveButton = customView.findViewById(R.id.btn_positive);
			positiveButton.setText(R.string.grant);
			positiveButton.setOnClickListener(new ClickActionListener(this, 15));

			DialogBuilder builder = new DialogBuilder(getContext());
			builder.titleAreaVisibility = View.GONE;
			builder.customView = customView;
			return builder.create();
		}
	}

	/**
	 * Lists the strings from the paths argument, with no click action on the rows; the arguments
	 * bundle must be present.
	 */
	public static class ShowPathsDialogFragment extends CommonDialogFragment<ScanJunkActivity> {

		public static final int DEFAULT_ARG = 0;

		@NonNull
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final List<String> paths = getArguments().getStringArrayList("paths");
			String[] items;
			// An empty list still shows one Empty path row, so the dialog is never blank.
			if (CollectionUtils.isEmpty(paths)) {
				items = new String[] {"Empty path"};
			} else {
				items = new String[paths.size()];
				paths.toArray(items);
			}
			CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
			builder.title = "Paths";
			builder.setItems(items, null);
			return builder.create();
		}
	}
}
