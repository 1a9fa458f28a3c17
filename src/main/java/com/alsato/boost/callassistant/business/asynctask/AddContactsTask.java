/*
 * Adds a set of contacts to the whitelist or the blacklist through the shared BlockListManager,
 * then tells an optional listener that it finished.
 */
package com.alsato.boost.callassistant.business.asynctask;

import android.content.Context;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.model.ContactInfo;

import asynctask.BackgroundTask;

import java.util.Set;

/**
 * Adds contacts' numbers to the whitelist or the blacklist; malformed numbers are left out.
 */
public class AddContactsTask extends BackgroundTask<Void, Void, Integer> {
    private final Context context;
    private final boolean isWhitelist;
    private final Set<ContactInfo> contacts;
    public AddContactsListener listener;

    public AddContactsTask(Context context, boolean isWhitelist, Set<ContactInfo> contacts) {
        // Only the application context is kept, so a task that outlives its activity does not hold
        // on to the activity.
        this.context = context.getApplicationContext();
        this.isWhitelist = isWhitelist;
        this.contacts = contacts;
    }

    @Override
    public Integer runInBackground(Void... params) {
        BlockListManager manager = BlockListManager.getInstance(context);
        // The count of stored numbers becomes the result, but onPostRun passes the listener no
        // count.
        return isWhitelist ? manager.addToWhitelist(contacts) : manager.addToBlacklist(contacts);
    }

    @Override
    public void onPostRun(Integer addedCount) {
        if (listener != null) {
            listener.onContactsAdded();
        }
    }

    public interface AddContactsListener {
        void onContactsAdded();
    }
}
