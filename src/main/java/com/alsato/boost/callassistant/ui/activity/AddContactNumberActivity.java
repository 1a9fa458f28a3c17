/*
 * Lets the user pick contacts from a list and passes the chosen ones to the bound presenter, to be
 * saved under the blacklist or whitelist type read from the launching intent. onCreate sets up a
 * selectable ContactAdapter, a fast scroller and a save button, and checks the type extra. It then
 * asks the presenter to load contacts, and the presenter answers through showProgress,
 * showContacts and closePage. The selection lives in the adapter's selectedItems. That one set
 * decides whether the save button is enabled and is also what the save click sends.
 */
package com.alsato.boost.callassistant.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.BaseActivity;
import app.ui.adapter.SelectableAdapter;
import com.alsato.boost.callassistant.model.ContactInfo;
import com.alsato.boost.callassistant.ui.adapter.ContactAdapter;
import com.alsato.boost.callassistant.ui.adapter.ContactItemListener;
import com.alsato.boost.callassistant.ui.contract.AddContactNumberContract;
import com.alsato.boost.callassistant.ui.presenter.AddContactNumberPresenter;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import java.util.List;

@PresenterBinding(AddContactNumberPresenter.class)
public class AddContactNumberActivity extends BaseActivity<AddContactNumberContract.AddContactNumberContractPresenter> implements View.OnClickListener, AddContactNumberContract.AddContactNumberContractView {

    private static final ThLogger log = ThLogger.createLogger(AddContactNumberActivity.class);
    /**
     * Holds the int value of an AddContactType taken from the intent extra, and is passed
     * unchanged to the presenter when saving.
     */
    private int addContactType;
    private ProgressBar progressBar;
    private VerticalRecyclerViewFastScroller fastScroller;

    private ContactAdapter adapter;
    private Button saveButton;

    /**
     * 点击联系人条目监听器，点击条目要选中它
     */
    private final ContactItemListener.ItemClickListener itemClickListener = new ContactItemListener.ItemClickListener() {
        @Override
        public void onItemClicked(ContactItemListener holder, int position, ContactInfo contact) {
            log.info("==> onItemClicked, contactNumber: " + contact.phoneNumber);
            // A click only toggles the selection of this position; nothing is saved until the save
            // button is pressed.
            holder.toggleSelection(position);
        }
    };

    /**
     * 点击选中选项监听器，如果选中了联系人，则保存按钮可以使用。
     */
    private final SelectableAdapter.SelectionListener selectionChangeListener = new SelectableAdapter.SelectionListener() {
        @Override
        public void onSelectionChanged() {
            // This runs on every selection change, so clearing the last selection turns saving off
            // again: a selected size going from 1 to 0 disables the button.
            if (adapter.selectedItems.size() > 0) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
    };

    /**
     * 添加联系人类型
     */
    public enum AddContactType {

        /**
         * UNKNOWN (-1) is the fallback that onCreate uses when the extra is missing, and it makes
         * the page close; BLACKLIST and WHITELIST carry 0 and 1.
         */
        UNKNOWN(-1), BLACKLIST(0), WHITELIST(1);

        AddContactType(int value) {
            this.value = value;
        }

        /**
         * The intent carries this int rather than the enum, and onCreate compares the int it reads
         * back against UNKNOWN's value.
         */
        public int value;

    }

    /**
     * Stores the type's int value under the "add_contact_type" key, which onCreate reads back with
     * the same key and the UNKNOWN default.
     */
    public static void start(Activity activity, AddContactType addContactType) {
        Intent intent = new Intent(activity, AddContactNumberActivity.class);
        intent.putExtra("add_contact_type", addContactType.value);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);

        TitleBar titleBar = (TitleBar) findViewById(R.id.vh);
        titleBar.getConfigure().setTitleRes(R.string.ek)
                .setLeftButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).refresh();


        progressBar = (ProgressBar) findViewById(R.id.ej);

        // 初始化联系人列表 recyclerView
        ThinkRecyclerView thinkRecyclerView = (ThinkRecyclerView) findViewById(R.id.rm);
        thinkRecyclerView.setHasFixedSize(true);
        adapter = new ContactAdapter(this);
        adapter.initialize();
        // 选中监听
        adapter.selectionListener = selectionChangeListener;
        // 条目点击事件监听
        adapter.itemClickListener = itemClickListener;
        thinkRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        thinkRecyclerView.setAdapter(adapter);

        // 设置快速滑动条
        fastScroller = (VerticalRecyclerViewFastScroller) findViewById(R.id.ge);
        if (fastScroller != null) {
            // 联系该 recyclerView
            fastScroller.setRecyclerView(thinkRecyclerView);
            // 滑动条显示超时时间为 1000 毫秒
            fastScroller.setTimeout(1000);
            // 滚动该 recyclerView 时通知滑动条
            thinkRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

            // 保存按钮
            saveButton = (Button) findViewById(R.id.bs);
            saveButton.setOnClickListener(this);
            // Starts disabled because nothing is selected yet; selectionChangeListener enables it
            // once a contact is picked.
            saveButton.setEnabled(false);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing this yields UNKNOWN, so the page finishes and returns
            // before loadContacts is ever called.
            int addContactType = intent.getIntExtra("add_contact_type", AddContactType.UNKNOWN.value);
            if (addContactType == AddContactType.UNKNOWN.value) {
                log.info("something wrong with passed type");
                finish();
                return;
            }
            this.addContactType = addContactType;
        }

        // This is reached only after the type check passes; the list stays empty until
        // showContacts supplies data.
        getPresenter().loadContacts();

    }

    @Override
    public void showProgress() {
        // The bar is indeterminate because no count is reported while contacts load.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
    }

    @Override
    public void showContacts(List<ContactInfo> phones) {
        progressBar.setVisibility(View.GONE);
        // The given list is stored as is, and the whole list is redrawn by notifyDataSetChanged
        // below.
        adapter.contacts = phones;
        // 可选联系人不少于 50 个则可以显示 recyclerViewFastScroller 滚动条
        fastScroller.setInUse(adapter.getItemCount() >= 50);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Sends the adapter's current selection with the stored type; because the button is
        // disabled while the selection is empty, a click normally carries at least one contact.
        getPresenter().saveSelectedContacts(adapter.selectedItems, addContactType);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself as the Context the view contract asks for.
        return this;
    }
}
