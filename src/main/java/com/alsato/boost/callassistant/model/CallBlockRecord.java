package com.alsato.boost.callassistant.model;

/**
 * One blocked call in the block history: the number and when it was blocked. Records read back
 * from the history table also carry their row id and, when the number belongs to a contact, the
 * contact's name.
 */
public class CallBlockRecord {
    /**
     * Row id in the history table; 0 for a record not read from the table.
     */
    public long id;
    public String phoneNumber;
    public long blockTime;
    /**
     * The contact's name, or null when the number is not a contact.
     */
    public String name;

    /**
     * Leaves id at 0 and name null. No equals is defined, so sets and lists match a record only
     * when it is the same instance.
     */
    public CallBlockRecord(String phoneNumber, long blockTime) {
        this.phoneNumber = phoneNumber;
        this.blockTime = blockTime;
    }
}
