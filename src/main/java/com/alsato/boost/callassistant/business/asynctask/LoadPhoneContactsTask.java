/*
 * Loads every phone number in the device contacts, sorted by name, and passes them to an optional
 * listener. The list is empty when contacts cannot be read.
 */
package com.alsato.boost.callassistant.business.asynctask;

import android.content.Context;

import com.alsato.boost.callassistant.business.ContactsHelper;
import com.alsato.boost.callassistant.model.ContactInfo;

import asynctask.BackgroundTask;

import java.util.List;

/**
 * Loads every phone number in the contacts, for the contact picker.
 */
public class LoadPhoneContactsTask extends BackgroundTask<Void, Void, List<ContactInfo>> {
    private final Context context;
    public LoadPhoneContactsListener listener;

    public LoadPhoneContactsTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public List<ContactInfo> runInBackground(Void... params) {
        // A contact with several numbers appears once per number, and rows without a number are
        // left out.
        return ContactsHelper.loadPhoneContacts(context);
    }

    @Override
    public void onPostRun(List<ContactInfo> contacts) {
        if (listener != null) {
            listener.onPhoneContactsLoaded(contacts);
        }
    }

    public interface LoadPhoneContactsListener {
        void onPhoneContactsLoaded(List<ContactInfo> contactInfos);
    }
}
