package com.alsato.boost.callassistant.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.callassistant.model.ContactInfo;

import alsato.antivirus.boost.applock.R;

/**
 * Row of the contact picker: it shows one contact's name, number and selection, and reports taps
 * on the row to the adapter's item click listener.
 */
public class ContactItemListener extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Kept to reach the adapter's contacts and item click listener at tap time.
     */
    public final ContactAdapter adapter;
    public final TextView nameView;
    public final TextView numberView;
    public final CheckBox checkBox;

    public ContactItemListener(@NonNull View itemView, ContactAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.nameView = itemView.findViewById(R.id.tv_name);
        this.numberView = itemView.findViewById(R.id.tv_number);
        this.checkBox = itemView.findViewById(R.id.cb_select);
        itemView.setOnClickListener(this);
    }

    public final void bind(ContactInfo contact, boolean selected) {
        // Falls back to the number when the name is null or empty.
        nameView.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNumber : contact.name);
        // With a label the line reads label, two spaces, number; without one, the number alone.
        numberView.setText(TextUtils.isEmpty(contact.label) ? contact.phoneNumber : contact.label + "  " + contact.phoneNumber);
        checkBox.setChecked(selected);
    }

    /**
     * Selects the row at the position, or clears its selection when it is selected.
     */
    public final void toggleSelection(int position) {
        adapter.refreshSelection(position);
    }

    @Override
    public void onClick(View v) {
        int position = getBindingAdapterPosition();
        // Skips -1 from a recycled row, stale positions and a missing listener; the contact is
        // looked up at tap time.
        if (position >= 0 && position < adapter.getItemCount() && adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClicked(this, position, adapter.contacts.get(position));
        }
    }

    public interface ItemClickListener {
        void onItemClicked(ContactItemListener holder, int position, ContactInfo contact);
    }
}
