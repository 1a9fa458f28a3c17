/*
 * Reads the block history through the shared database helper and sets each record's contact name
 * with one contacts lookup per record. It then hands the list to an optional listener.
 */
package com.alsato.boost.callassistant.business.asynctask;

import android.content.Context;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.business.ContactsHelper;
import com.alsato.boost.callassistant.model.CallBlockRecord;
import com.alsato.boost.callassistant.model.ContactInfo;

import asynctask.BackgroundTask;

import java.util.Collections;
import java.util.List;

/**
 * Loads the block history, newest first, with the contact name of each number that is a contact.
 */
public class LoadBlockHistoryTask extends BackgroundTask<Void, Void, List<CallBlockRecord>> {
    private final Context context;
    public LoadBlockHistoryListener listener;

    public LoadBlockHistoryTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public List<CallBlockRecord> runInBackground(Void... params) {
        // queryHistory sorts by block_time and then _id, both descending, so among blocks with
        // equal block_time the later-inserted one comes first.
        List<CallBlockRecord> records = BlockListManager.getInstance(context).callBlockDatabaseHelper.queryHistory();
        for (CallBlockRecord record : records) {
            // One provider query per record. When contacts are unreadable or the number matches
            // nobody, name stays null.
            List<ContactInfo> contacts = ContactsHelper.getContacts(context, Collections.singletonList(record.phoneNumber));
            if (!contacts.isEmpty()) {
                // Only the first match's name is taken.
                record.name = contacts.get(0).name;
            }
        }
        return records;
    }

    @Override
    public void onPostRun(List<CallBlockRecord> records) {
        if (listener != null) {
            listener.onHistoryLoaded(records);
        }
    }

    public interface LoadBlockHistoryListener {
        void onHistoryLoaded(List<CallBlockRecord> records);
    }
}
