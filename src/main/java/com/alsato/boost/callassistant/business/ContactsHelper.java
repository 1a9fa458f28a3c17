/*
 * Looks up phone numbers in the device contacts and lists every contact phone number as
 * ContactInfo objects. getContacts runs one PhoneLookup query per number, and isContact wraps it
 * for a single number. loadPhoneContacts reads all phone data rows in one query. Both go through
 * query, which turns a failing provider call into a null cursor, so callers skip that query
 * instead of throwing.
 */
package com.alsato.boost.callassistant.business;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alsato.boost.callassistant.model.ContactInfo;

import app.core2.ThLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (needs READ_CONTACTS). Without the permission, or without a contacts
 * provider, every lookup finds nothing.
 */
public final class ContactsHelper {
    private static final ThLogger logger = ThLogger.forClass(ContactsHelper.class);

    /**
     * The contacts the given numbers belong to, one per number that matches a contact, in the
     * order of the numbers. Numbers that match no contact are left out.
     */
    public static List<ContactInfo> getContacts(Context context, List<String> numbers) {
        List<ContactInfo> contacts = new ArrayList<>();
        for (String number : numbers) {
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            // Uri.encode escapes characters such as '+', '#' and spaces, so the whole number
            // becomes one path segment of the filter URI.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            // The column order fixes the indexes read below: 0 id, 1 name, 3 label, 4 starred, 5
            // photo; index 2 is not read.
            String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.LABEL,
                    ContactsContract.PhoneLookup.STARRED, ContactsContract.PhoneLookup.PHOTO_URI};
            Cursor cursor = query(context, uri, projection, null);
            // A null cursor means the query failed or returned nothing; the number then counts as
            // no match.
            if (cursor == null) {
                continue;
            }
            try {
                // Only the first matching row is used, so a number shared by several contacts
                // yields one entry.
                if (cursor.moveToFirst()) {
                    // The entry keeps the number as passed in, e.g. "+16505551234" stays so even
                    // if the contact stores "650-555-1234".
                    ContactInfo contact = new ContactInfo(cursor.getLong(0), cursor.getString(1), number);
                    contact.label = cursor.getString(3);
                    contact.starred = cursor.getInt(4) != 0;
                    contact.photoUri = cursor.getString(5);
                    contacts.add(contact);
                }
            } finally {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * False for an empty or null number, or when contacts cannot be read.
     */
    public static boolean isContact(Context context, String number) {
        List<String> numbers = new ArrayList<>();
        numbers.add(number);
        return !getContacts(context, numbers).isEmpty();
    }

    /**
     * Every phone number in the contacts, one entry per number, sorted by contact name.
     */
    public static List<ContactInfo> loadPhoneContacts(Context context) {
        List<ContactInfo> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Phone.STARRED, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        // Contacts with several numbers come back as one entry per number, ordered by
        // DISPLAY_NAME.
        Cursor cursor = query(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // getTypeLabel turns the numeric TYPE into a localised word and uses the custom
                // LABEL only for the custom type.
                CharSequence label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                        cursor.getInt(3), cursor.getString(4));
                ContactInfo contact = new ContactInfo(cursor.getLong(0), cursor.getString(1), number);
                contact.label = label == null ? null : label.toString();
                contact.starred = cursor.getInt(5) != 0;
                contact.photoUri = cursor.getString(6);
                contacts.add(contact);
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    private static Cursor query(Context context, Uri uri, String[] projection, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, null, null, sortOrder);
        } catch (RuntimeException e) {
            // A missing READ_CONTACTS permission or provider leaves the contacts unreadable.
            logger.logError("Cannot read contacts", e);
            return null;
        }
    }
}
