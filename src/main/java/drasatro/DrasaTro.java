/*
 * View contract for a screen that shows cleaning progress, cleaned count, junk size, a time-range
 * summary, a notification toggle and an empty state.
 */
package drasatro;

import android.content.Context;

import mvpview.MvpView;

import app.usage2.TimeRange;

public interface DrasaTro extends MvpView {

  Context getContext();

  void setProgress(float progress);

  void showCleanedCount(long count);

  void showJunkSize(long totalSize);

  void showSummary(TimeRange timeRange);

  void setNotificationEnabled(boolean enabled);

  void showEmptyState();
}
