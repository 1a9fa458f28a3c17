/*
 * Base page shared by the blacklist and whitelist screens; subclasses pick the mode and supply the
 * add dialog. The presenter loads the list on every start. showLoadingProgress and showContacts
 * toggle the progress bar and the adapter's isLoading flag. A remove tap on a row goes to the
 * presenter's blockContact, and showContactUpdated then drops that entry from the adapter. The
 * adapter's contacts list holds the shown entries and is replaced whole on each load.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.contract.BlackOrWhiteContract;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import app.base.ui.BaseActivity;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared page of the blacklist and the whitelist: it lists the page's numbers, adds numbers
 * through the subclass's add-method dialog, and takes a number off the list from its row.
 */
public abstract class BlackOrWhiteActivity extends BaseActivity<BlackOrWhiteContract.BlackOrWhiteContractPresenter>
        implements BlackOrWhiteContract.BlackOrWhiteContractView {

    private ProgressBar progressBar;
    /**
     * Bound in onCreate; the view callbacks below change its contacts and isLoading fields
     * directly and then notify it.
     */
    private final NumberAdapter adapter = new NumberAdapter();

    /**
     * Shows the dialog that asks whether to add from the contacts or type a number.
     */
    protected abstract void showAddMethodDialog();

    /**
     * True on the whitelist page; here it only picks the title string.
     */
    protected abstract boolean isWhitelistMode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_assistant_number_list);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.getConfigure().setTitleRes(isWhitelistMode() ? R.string.a4x : R.string.bb)
                .setLeftButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).refresh();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ThinkRecyclerView recyclerView = (ThinkRecyclerView) findViewById(R.id.rv_numbers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The adapter is the EmptyChecker; isEmpty stays false while isLoading is set, so an empty
        // list counts as empty only after a load finishes.
        recyclerView.bindEmptyView(findViewById(R.id.tv_empty), adapter);

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMethodDialog();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloaded on every return, so numbers added in the contact picker show up.
        getPresenter().loadContacts();
    }

    @Override
    public void showLoadingProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // isLoading is set before the refresh so isEmpty reports false during the load; the old
        // rows stay until showContacts replaces them.
        adapter.isLoading = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContacts(List<ContactInfo> contactInfoList) {
        progressBar.setVisibility(View.GONE);
        adapter.isLoading = false;
        // Copied, so removing rows in showContactUpdated leaves the caller's list untouched.
        adapter.contacts = new ArrayList<>(contactInfoList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showContactUpdated(ContactInfo contactInfo) {
        // indexOf uses ContactInfo's equals; when the entry is not found, for example after a
        // reload, nothing changes.
        int position = adapter.contacts.indexOf(contactInfo);
        if (position >= 0) {
            adapter.contacts.remove(position);
            // notifyItemRemoved updates just this row instead of rebinding the whole list.
            adapter.notifyItemRemoved(position);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Rows of the list: name (or the number when there is none), number, and a remove button.
     */
    private final class NumberAdapter extends RecyclerView.Adapter<NumberAdapter.NumberViewHolder>
            implements ThinkRecyclerView.EmptyChecker {
        List<ContactInfo> contacts = new ArrayList<>();
        boolean isLoading;

        @Override
        public boolean isEmpty() {
            // While loading, the list never counts as empty, whatever it holds.
            return !isLoading && contacts.isEmpty();
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @NonNull
        @Override
        public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(BlackOrWhiteActivity.this)
                    .inflate(R.layout.list_item_call_assistant_number, parent, false);
            return new NumberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
            ContactInfo contact = contacts.get(position);
            // An entry with an empty or null name shows its number in both text views.
            holder.nameView.setText(TextUtils.isEmpty(contact.name) ? contact.phoneNumber : contact.name);
            holder.numberView.setText(contact.phoneNumber);
        }

        final class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView nameView;
            final TextView numberView;

            NumberViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                numberView = itemView.findViewById(R.id.tv_number);
                ImageView removeView = itemView.findViewById(R.id.iv_remove);
                removeView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getBindingAdapterPosition is -1 (NO_POSITION) while the row is being removed or
                // rebound; the upper bound also covers a tap after the list shrank.
                int position = getBindingAdapterPosition();
                if (position >= 0 && position < contacts.size()) {
                    // The row stays until showContactUpdated is called with this entry.
                    getPresenter().blockContact(contacts.get(position));
                }
            }
        }
    }
}
