package com.alsato.boost.callassistant.business.asynctask;

import android.content.Context;

import com.alsato.boost.callassistant.business.BlockListManager;
import com.alsato.boost.callassistant.model.ContactInfo;

import asynctask.BackgroundTask;

/**
 * Takes one number off the whitelist or the blacklist: off the blacklist it is no longer blocked,
 * off the whitelist it is no longer let through unconditionally.
 */
public class BlockContactTask extends BackgroundTask<Void, Void, Boolean> {
    private final Context context;
    private final boolean isWhitelist;
    private final ContactInfo contact;
    public BlockContactListener listener;

    public BlockContactTask(Context context, boolean isWhitelist, ContactInfo contact) {
        // The application context is kept because the task may outlive the screen that started it.
        this.context = context.getApplicationContext();
        this.isWhitelist = isWhitelist;
        this.contact = contact;
    }

    @Override
    public Boolean runInBackground(Void... params) {
        BlockListManager manager = BlockListManager.getInstance(context);
        // Needs an exact match on the stored form; a number stored in another form that contains
        // still matches is left in place.
        return (isWhitelist ? manager.whitelist : manager.blacklist).remove(contact.phoneNumber);
    }

    @Override
    public void onPostRun(Boolean removed) {
        // The listener gets the contact whether or not a row was removed.
        if (listener != null) {
            listener.onContactHandled(contact);
        }
    }

    public interface BlockContactListener {
        void onContactHandled(ContactInfo contactInfo);
    }
}
