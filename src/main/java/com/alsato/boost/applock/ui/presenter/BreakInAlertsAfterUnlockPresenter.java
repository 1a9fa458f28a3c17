/*
 * Loads the newest break-in alerts for the screen shown after unlocking, and marks every alert as
 * seen when that screen stops. onStart builds an Observable that, on the io scheduler, reads at
 * most 11 rows of break_in_report newest first. It keeps up to 10 as FileItems labelled with the
 * app name and flags hasMore when an eleventh exists, then delivers the AlertData on the main
 * thread to showFilter. onStop disposes that subscription and, on a new thread, sets is_new to 0
 * on every row. attachView supplies the BreakInReporter that both paths use, so it has to run
 * before onStart.
 */
package com.alsato.boost.applock.ui.presenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.applock.adapter.UnlockAlertsAdapter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import applock.BreakInReporter;
import util.CollectionUtils;
import app.mvp.view.ClipFilterView;
import app.pkginfo.FileItem;
import mvp.BasePresenter;
import mvpview.MvpView;
import applock.storage.BreakInAlertColumns;
import app.util2.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BreakInAlertsAfterUnlockPresenter extends BasePresenter {
    /**
     * Held so onStop can stop delivery of a load that is still running.
     */
    public Disposable loadSubscription;
    public BreakInReporter appManager;

    @Override
    public void onStart() {
        ObservableOnSubscribe<UnlockAlertsAdapter.AlertData> onSubscribe = new ObservableOnSubscribe<UnlockAlertsAdapter.AlertData>() {
            @Override
            public void subscribe(ObservableEmitter<UnlockAlertsAdapter.AlertData> callback) {
                // Stays null when no view is attached or the query yields no rows.
                UnlockAlertsAdapter.AlertData data = null;
                // Read on the io thread; the view is needed here only for its context when
                // resolving app names.
                ClipFilterView view = (ClipFilterView) BreakInAlertsAfterUnlockPresenter.this.view;
                if (view != null) {

                    BreakInAlertColumns columns = appManager.reportStorage;

                    List<BreakInAlertColumns.BreakInAlertItem> alerts = new ArrayList();
                    SQLiteDatabase database = columns.database.getReadableDatabase();
                    /**
                     * 11 means 10 items for showing, + 1 to indicate that there still are items not shown.
                     */
                    String limit = "11";
                    Cursor cursor = null;
                    try {

                        cursor = database.query("break_in_report",
                                null,       // columns to select
                                null,        // match all the rows
                                null,
                                null,       // not group
                                null,       // not filter
                                "timestamp DESC",
                                limit);

                        if (cursor != null) {
                            // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                            // column. The catch below logs it, and because this happens before any
                            // row is read, alerts stays empty and nothing is emitted.
                            int idIndex = cursor.getColumnIndexOrThrow("_id");
                            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
                            int photoPathIndex = cursor.getColumnIndexOrThrow("photo_path");
                            int typeIndex = cursor.getColumnIndexOrThrow("locking_type");
                            int codeIndex = cursor.getColumnIndexOrThrow("wrongly_attempt_code");
                            int viewedIndex = cursor.getColumnIndexOrThrow("is_new");
                            int pkgNameIndex = cursor.getColumnIndexOrThrow("package_name");
                            // moveToFirst is false for an empty result, so no item is built.
                            if (cursor.moveToFirst()) {
                                do {
                                    BreakInAlertColumns.BreakInAlertItem item = new BreakInAlertColumns.BreakInAlertItem();
                                    int id = cursor.getInt(idIndex);
                                    long timeStamp = cursor.getLong(timestampIndex);
                                    String photoPath = cursor.getString(photoPathIndex);
                                    int type = cursor.getInt(typeIndex);
                                    String code = cursor.getString(codeIndex);
                                    int viewed = cursor.getInt(viewedIndex);
                                    String pkgName = cursor.getString(pkgNameIndex);

                                    item.timestamp = timeStamp;
                                    item.photoPath = photoPath;
                                    item.lockingType = type;
                                    item.wrongAttemptCode = code;
                                    item.packageName = pkgName;
                                    alerts.add(item);
                                } while (cursor.moveToNext());
                            }
                        }

                    } catch (IllegalArgumentException exc) {
                        BreakInAlertColumns.LOG.logError(exc.getMessage(), null);

                    } finally {
                        // The finally block closes the cursor on both the normal and the exception
                        // path.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (!CollectionUtils.isEmpty(alerts)) {
                        data = new UnlockAlertsAdapter.AlertData();

                        List<BreakInAlertColumns.BreakInAlertItem> displayedAlerts;
                        // Example: 11 rows make displayedAlerts the first 10 with hasMore true; 7
                        // rows are all shown and hasMore keeps its default.
                        if (alerts.size() > 10) {

                            /**
                             * this means that, the list has more then 10 items, so we only
                             * display up to 10 items
                             */
                            displayedAlerts = alerts.subList(0, 10);
                            data.hasMore = true;
                        } else {
                            displayedAlerts = alerts;
                        }

                        ArrayList<FileItem> items = new ArrayList<>();
                        Iterator<BreakInAlertColumns.BreakInAlertItem> iterator = displayedAlerts.iterator();

                        while(iterator.hasNext()) {
                            BreakInAlertColumns.BreakInAlertItem item = iterator.next();
                            // App names are resolved per package on the io thread, one lookup per
                            // displayed alert.
                            String appName = DeviceUtils.getAppName(view.getContext(), item.packageName);
                            items.add(new FileItem(appName, item));
                        }

                        data.alerts = items;
                    }
                }

                // An empty result has nothing to show, so only a loaded list is emitted.
                if (data != null) {
                    callback.onNext(data);
                }
                // onComplete is signalled whether or not data was emitted, so the stream always
                // ends.
                callback.onComplete();
            }
        };

        // subscribeOn moves the query to the io scheduler and observeOn brings the result to the
        // main thread, where the view is touched.
        this.loadSubscription = Observable.create(onSubscribe).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UnlockAlertsAdapter.AlertData>() {

            @Override
            public void accept(UnlockAlertsAdapter.AlertData filter) throws Exception {
                // The view is read again on delivery because it may have been detached while
                // loading.
                ClipFilterView view = (ClipFilterView) BreakInAlertsAfterUnlockPresenter.this.view;
                if (view != null) {
                    view.showFilter(filter);
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Disposing drops a result not yet delivered; the field is cleared so a second onStop
        // skips this branch.
        if (this.loadSubscription != null && !this.loadSubscription.isDisposed()) {
            this.loadSubscription.dispose();
            this.loadSubscription = null;
        }

        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on every stop, even if the load never finished, so alerts count as seen
                // once the screen has been left.
                BreakInAlertColumns reportStorage = BreakInAlertsAfterUnlockPresenter.this.appManager.reportStorage;
                BreakInAlertColumns columns = reportStorage;
                SQLiteDatabase database = columns.database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("is_new", 0);
                // A null where clause updates every row, marking all alerts as no longer new, not
                // only the ten displayed.
                database.update("break_in_report", values, null, null);
            }
        })).start();
    }

    @Override
    public void attachView(MvpView view) {
        // The view's context locates the BreakInReporter singleton used by both the load and the
        // update.
        this.appManager = BreakInReporter.getInstance(((ClipFilterView) view).getContext());
    }
}
