/*
 * Carries one contact's name, number, label, starred flag, row id and photo uri, and lets it pass
 * between components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them.
 */
package com.alsato.boost.callassistant.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {
    public String name;
    public String phoneNumber;
    public String label;
    public boolean starred = false;
    public long contactId;
    /**
     * The contact's photo, as a content uri string; null when the contact has none.
     */
    public String photoUri;

    public ContactInfo(String name, String phoneNumber, String label) {
        // -1 is the id used whenever a contact is built without a contact id.
        this.contactId = -1;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.label = label;
    }

    public ContactInfo(long contactId, String name, String phoneNumber) {
        this(name, phoneNumber, null);
        // Chains to the three-argument constructor, so the label is null and the id starts as -1
        // before it is overwritten.
        this.contactId = contactId;
    }

    /**
     * The read order must match writeToParcel field for field: name, number, label, starred,
     * photoUri, contactId. Swapping either side alone shifts every later value.
     */
    protected ContactInfo(Parcel in) {
        name = in.readString();
        phoneNumber = in.readString();
        label = in.readString();
        starred = in.readByte() != 0;
        photoUri = in.readString();
        contactId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(label);
        // Parcel has no boolean write here, so the flag travels as one byte, 1 or 0, and is read
        // back as true for any nonzero byte.
        dest.writeByte((byte) (starred ? 1 : 0));
        dest.writeString(photoUri);
        dest.writeLong(contactId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
