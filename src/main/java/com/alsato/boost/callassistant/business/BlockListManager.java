package com.alsato.boost.callassistant.business;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.alsato.boost.callassistant.config.CallAssistantSettings;
import com.alsato.boost.callassistant.db.CallBlockDatabaseHelper;
import com.alsato.boost.callassistant.model.ContactInfo;

import java.util.Collection;
import java.util.List;

/**
 * Holds the black and white number lists and the block history, and answers whether a number is
 * in a list. Numbers are stored normalised (see normalizeNumber) and matched loosely, so
 * "+1 650-555-1234" and "6505551234" are the same number.
 */
public final class BlockListManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance to
     * another thread.
     */
    public static volatile BlockListManager instance;

    public final Context context;
    public final CallBlockDatabaseHelper callBlockDatabaseHelper;
    public final NumberList blacklist;
    public final NumberList whitelist;

    private BlockListManager(Context context) {
        // The application context is kept because the singleton outlives any activity that first
        // asked for it.
        this.context = context.getApplicationContext();
        this.callBlockDatabaseHelper = new CallBlockDatabaseHelper(this.context);
        this.blacklist = new NumberList(CallBlockDatabaseHelper.LIST_TYPE_BLACKLIST);
        this.whitelist = new NumberList(CallBlockDatabaseHelper.LIST_TYPE_WHITELIST);
    }

    /**
     * Only the context of the first call is used; contexts passed later are ignored.
     */
    public static BlockListManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BlockListManager.class) {
                if (instance == null) {
                    instance = new BlockListManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The assistant works only after the user has opened its settings page once.
     */
    public final boolean isEnabled() {
        return CallAssistantSettings.isInitialized(context);
    }

    public final boolean isBlockingEnabled() {
        return CallAssistantSettings.isCallBlockEnabled(context);
    }

    public final boolean isBlocked(String number) {
        // Only the blacklist is consulted here; the whitelist and the blocking switches are not.
        return blacklist.contains(number);
    }

    public final int addToBlacklist(Collection<ContactInfo> contacts) {
        return blacklist.add(contacts);
    }

    public final int addToWhitelist(Collection<ContactInfo> contacts) {
        return whitelist.add(contacts);
    }

    /**
     * The number of calls blocked since the user last opened the block history. The service
     * names the caller in its notification when this is 1 and shows the count when it is more.
     */
    public final int getNotificationMode() {
        // The last-seen time defaults to 0, so before the history is ever opened every block with
        // a positive time counts.
        return callBlockDatabaseHelper.countHistorySince(CallAssistantSettings.getLastCallBlockHistoryTime(context));
    }

    /**
     * Strips the separators people type or display (spaces, '-', '.', '/', parentheses) and keeps
     * the digits and a leading '+'. Returns null for a malformed number: one with no digits, with
     * any other character, or with a '+' that is not first.
     */
    public static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        // For example "+1 (650) 555-1234" becomes "+16505551234", "650+1" gives null, and "+"
        // alone gives null.
        StringBuilder normalized = new StringBuilder();
        boolean hasDigit = false;
        String trimmed = number.trim();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (c >= '0' && c <= '9') {
                normalized.append(c);
                hasDigit = true;
            } else if (c == '+' && normalized.length() == 0) {
                normalized.append(c);
            } else if (c != ' ' && c != '-' && c != '.' && c != '/' && c != '(' && c != ')') {
                return null;
            }
        }
        // Without this check "+" or "()" would come back as "+" or an empty string.
        return hasDigit ? normalized.toString() : null;
    }

    /**
     * Two numbers match when their normalised forms are equal, or when they compare equal as
     * phone numbers (the same trailing digits, allowing a country or trunk prefix on one side).
     */
    public static boolean numbersMatch(String number1, String number2) {
        String normalized1 = normalizeNumber(number1);
        String normalized2 = normalizeNumber(number2);
        // A malformed number never matches anything, not even an identical malformed one.
        if (normalized1 == null || normalized2 == null) {
            return false;
        }
        return normalized1.equals(normalized2) || PhoneNumberUtils.compare(normalized1, normalized2);
    }

    /**
     * One list (black or white) as stored in the database.
     */
    public final class NumberList {
        public final int listType;

        NumberList(int listType) {
            this.listType = listType;
        }

        public final boolean contains(String number) {
            // A malformed number is rejected before the list is read from the database.
            if (normalizeNumber(number) == null) {
                return false;
            }
            // The whole list is read from the database on every call, so the cost grows with the
            // list.
            for (ContactInfo entry : getContacts()) {
                // The number as passed in is compared; numbersMatch normalises both sides itself.
                if (numbersMatch(number, entry.phoneNumber)) {
                    return true;
                }
            }
            return false;
        }

        public final List<ContactInfo> getContacts() {
            return callBlockDatabaseHelper.queryList(listType);
        }

        /**
         * Stores the contacts' numbers; malformed numbers are refused. Returns how many were
         * stored.
         */
        public final int add(Collection<ContactInfo> contacts) {
            int added = 0;
            for (ContactInfo contact : contacts) {
                String normalized = normalizeNumber(contact.phoneNumber);
                if (normalized == null) {
                    continue;
                }
                // A number already in the list is replaced and still counted, so the result counts
                // replacements too.
                callBlockDatabaseHelper.insertIntoList(listType, normalized, contact.name, contact.label);
                added++;
            }
            return added;
        }

        public final boolean remove(String number) {
            String normalized = normalizeNumber(number);
            // Removal needs the stored form to equal the normalised number exactly; the loose
            // match that contains uses does not apply here.
            return normalized != null && callBlockDatabaseHelper.deleteFromList(listType, normalized) > 0;
        }
    }
}
