/*
 * Lists phone contacts to choose from and keeps the chosen ones in selectedItems. Rows are
 * ContactItemListener holders, which get this adapter so a tap can read contacts and reach
 * itemClickListener; isItemSelectable flips a contact's membership, and a selection payload
 * redraws only the check box.
 */
package com.alsato.boost.callassistant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alsato.boost.callassistant.model.ContactInfo;

import app.ui.adapter.SelectableAdapter;

import alsato.antivirus.boost.applock.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Phone contacts to pick from; the picked contacts are kept in selectedItems.
 */
public class ContactAdapter extends SelectableAdapter<ContactItemListener> {
    public final Context context;
    /**
     * May be null, which counts as an empty list.
     */
    public List<ContactInfo> contacts;
    /**
     * Membership goes by ContactInfo's equals and hashCode.
     */
    public final Set<ContactInfo> selectedItems = new HashSet<>();
    public ContactItemListener.ItemClickListener itemClickListener;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    /**
     * Turns selection on; rows cannot be picked before this.
     */
    public void initialize() {
        selectionEnabled = true;
    }

    /**
     * Flips the selection of the contact at the position; false for a position out of range.
     */
    @Override
    public boolean isItemSelectable(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        ContactInfo contact = contacts.get(position);
        // A failed remove means the contact was unselected, so it is added; a second tap on it
        // removes it again.
        if (!selectedItems.remove(contact)) {
            selectedItems.add(contact);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @NonNull
    @Override
    public ContactItemListener onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_call_assistant_contact, parent, false);
        // The holder keeps this adapter to look up the tapped contact and the click listener.
        return new ContactItemListener(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactItemListener holder, int position) {
        ContactInfo contact = contacts.get(position);
        holder.bind(contact, selectedItems.contains(contact));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactItemListener holder, int position, @NonNull List<Object> payloads) {
        // A selection change only redraws the check box.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            // Any other payloads, or none, fall through to the full bind.
            holder.checkBox.setChecked(selectedItems.contains(contacts.get(position)));
        } else {
            onBindViewHolder(holder, position);
        }
    }
}
