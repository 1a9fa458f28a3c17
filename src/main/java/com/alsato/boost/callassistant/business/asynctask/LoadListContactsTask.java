/*
 * Loads the stored entries of the whitelist or the blacklist, chosen by isWhitelist, and passes
 * them to an optional listener.
 */
package com.alsato.boost.callassistant.business.asynctask;

import android.content.Context;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.model.ContactInfo;

import asynctask.BackgroundTask;

import java.util.List;

/**
 * Loads the entries of the whitelist or the blacklist.
 */
public class LoadListContactsTask extends BackgroundTask<Void, Void, List<ContactInfo>> {
    private final Context context;
    private final boolean isWhitelist;
    public LoadListContactsListener listener;

    public LoadListContactsTask(Context context, boolean isWhitelist) {
        this.context = context.getApplicationContext();
        this.isWhitelist = isWhitelist;
    }

    @Override
    public List<ContactInfo> runInBackground(Void... params) {
        BlockListManager manager = BlockListManager.getInstance(context);
        // The list is read from the database on each call, in insertion order, with numbers in
        // stored normalised form: "+1 650-555-1234" comes back as "+16505551234".
        return (isWhitelist ? manager.whitelist : manager.blacklist).getContacts();
    }

    @Override
    public void onPostRun(List<ContactInfo> contacts) {
        // With no listener set, the loaded list is discarded.
        if (listener != null) {
            listener.onListContactsLoaded(contacts);
        }
    }

    public interface LoadListContactsListener {
        void onListContactsLoaded(List<ContactInfo> contactInfoList);
    }
}
