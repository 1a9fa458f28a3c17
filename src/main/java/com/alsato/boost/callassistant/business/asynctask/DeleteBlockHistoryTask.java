/*
 * Deletes selected block-history rows through the shared database helper, then notifies an
 * optional listener; the deleted count is not passed on.
 */
package com.alsato.boost.callassistant.business.asynctask;

import android.content.Context;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.model.CallBlockRecord;

import asynctask.BackgroundTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Deletes the given records from the block history.
 */
public class DeleteBlockHistoryTask extends BackgroundTask<Void, Void, Integer> {
    private final Context context;
    private final List<CallBlockRecord> records;
    public DeleteBlockHistoryListener listener;

    public DeleteBlockHistoryTask(Context context, Set<CallBlockRecord> records) {
        this.context = context.getApplicationContext();
        // A copy, since the caller's selection set may change while the task runs.
        this.records = new ArrayList<>(records);
    }

    @Override
    public Integer runInBackground(Void... params) {
        // deleteHistory removes each record by its id inside one transaction, so the deletes
        // commit together; a record with id 0 matches no row.
        return BlockListManager.getInstance(context).callBlockDatabaseHelper.deleteHistory(records);
    }

    @Override
    public void onPostRun(Integer deletedCount) {
        // The listener is a public field set after construction; while it is null, the result is
        // dropped.
        if (listener != null) {
            listener.onHistoryDeleted();
        }
    }

    public interface DeleteBlockHistoryListener {
        void onHistoryDeleted();
    }
}
