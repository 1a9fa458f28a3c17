/*
 * Feeds one job per photo to a parallel task runner and folds each finished photo into the
 * finder's shared `groups` and `singles` lists. As a result arrives, the photo joins the first
 * group holding a similar member. If no group matches, it forms a new group with every similar
 * single, and otherwise it becomes a single itself. Photos placed in a group are handed to the
 * finder's executor as `PhotoRunnable`s and their sizes are added to `totalSize`. Whenever
 * grouping changes, the result of `copyGroups` goes to the presenter's subject as an incomplete
 * result, and every finish publishes progress.
 */
package app.alvavel.util;

import app.alvavel.task.FindSimilarPhotosTask;

import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter;

import app.core2.ParallelTaskRunner;

import photo.recycle.AlvaVel;
import photo.recycle.PhotoGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public final class PhotoGroupingCallback implements ParallelTaskRunner.TaskProvider {

    public final SimilarPhotosFinder task;

    public final List<AlvaVel> photos;

    public PhotoGroupingCallback(SimilarPhotosFinder task, LinkedList<AlvaVel> photos) {
        this.task = task;
        this.photos = photos;
    }

    @Override
    public final Object nextTask(int seq) {
        // A null return tells the runner there is no job for this index. On a `LinkedList`,
        // `get(seq)` walks the list from one end.
        return seq < photos.size() ? task.new PhotoJob(photos.get(seq)) : null;
    }

    @Override
    public final boolean isAllDone(int seq) {
        // With an empty photo list, index 0 already counts as done.
        return seq >= photos.size();
    }

    @Override
    public final boolean isCancelled() {
        // The listener must be a `ScannerCallbackHolder`, or the cast throws `ClassCastException`.
        return ((FindSimilarPhotosTask.ScannerCallbackHolder) task.listener).task.isCancelled();
    }

    @Override
    public final void onTaskFinished(int seq, ParallelTaskRunner.Job job, Object result) {
        final SimilarPhotosFinder.PhotoJob photoJob = (SimilarPhotosFinder.PhotoJob) job;
        AlvaVel photo = (AlvaVel) result;

        // Decides later whether the photo becomes a single and whether a group snapshot is pushed.
        boolean found = false;

        SimilarPhotosFinder task = this.task;
        ArrayList<PhotoGroup> groups = task.groups;
        // First pass: the photo joins only the first group with a similar member. The break right
        // after `add` keeps it out of other groups and stops iterating a list that was just
        // modified.
        Iterator iterator2 = groups.iterator();
        while (iterator2.hasNext()) {
            PhotoGroup group = (PhotoGroup) iterator2.next();
            Iterator iterator3 = group.photos.iterator();
            while (iterator3.hasNext()) {
                if (SimilarPhotosFinder.isSimilar((AlvaVel) iterator3.next(), photo)) {
                    found = true;
                    // Work is only scheduled while the executor accepts it, but the photo joins
                    // the group either way.
                    if (!task.executor.isShutdown()) {
                        task.executor.execute(task.new PhotoRunnable(photo));
                    }

                    group.photos.add(photo);
                    // Reverse of `AlvaVel`'s natural ordering.
                    Collections.sort(group.photos, Collections.reverseOrder());
                    task.totalSize += photo.size;
                    break;
                }
            }

            if (found) {
                break;
            }
        }

        PhotoGroup newGroup = null;
        ArrayList<AlvaVel> singles = task.singles;
        if (!found) {
            // Second pass: every similar single moves into one new group, removed through the
            // iterator. Example: singles A, B, C with A and C similar to the photo give the group
            // {A, C, photo} and leave singles {B}.
            Iterator singlesIt = singles.iterator();
            while (singlesIt.hasNext()) {
                AlvaVel element = (AlvaVel) singlesIt.next();
                if (!SimilarPhotosFinder.isSimilar(element, photo)) {
                    continue;
                }

                if (newGroup == null) {
                    // Created lazily, so no group exists unless some single matches.
                    newGroup = new PhotoGroup(UUID.randomUUID().toString());
                }

                if (!task.executor.isShutdown()) {
                    task.executor.execute(task.new PhotoRunnable(element));
                }

                newGroup.photos.add(element);
                task.totalSize += element.size;
                singlesIt.remove();
            }

            if (newGroup != null) {
                if (!task.executor.isShutdown()) {
                    task.executor.execute(task.new PhotoRunnable(photo));
                }

                newGroup.photos.add(photo);
                task.totalSize += photo.size;
                Collections.sort(newGroup.photos, Collections.reverseOrder());
                // Inserted at the front, then the whole list is re-sorted in reverse natural
                // order.
                groups.add(0, newGroup);
                Collections.sort(groups, Collections.reverseOrder());
                found = true;
            }
        }

        // An unmatched photo waits as a single and can seed a group for later photos.
        if (!found) {
            singles.add(photo);
        }

        SimilarPhotosFinder.FinderListener obj = task.listener;
        if (found) {
            ArrayList<PhotoGroup> newGroups = PhotoGroup.copyGroups(groups);
            FindSimilarPhotosTask.FindCallback cb = ((FindSimilarPhotosTask.ScannerCallbackHolder) obj).task.callback;
            if (cb != null) {
                AlvaVelMainPresenter.FindCallbackImpl presenterCb = (AlvaVelMainPresenter.FindCallbackImpl) cb;
                final AlvaVelMainPresenter.ScanResult2 scanResult = new AlvaVelMainPresenter.ScanResult2();
                // `completed` false marks this as a partial result while scanning continues.
                scanResult.completed = false;
                scanResult.photoGroups = newGroups;
                presenterCb.presenter.resultSubject.onNext(scanResult);
            }
        }

        int total = PhotoGroupingCallback.this.photos.size();
        FindSimilarPhotosTask.ScannerCallbackHolder holder = (FindSimilarPhotosTask.ScannerCallbackHolder) obj;
        // Progress is {total, seq}; for example, 10 photos and seq 3 publish {10, 3}.
        Integer[] array = {total, seq};
        FindSimilarPhotosTask.publishFindProgress(holder.task, array);
    }
}
