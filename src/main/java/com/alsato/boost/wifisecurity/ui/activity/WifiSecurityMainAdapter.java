/*
 * Binds a list of OptionalText results to rows built as WifiSecurityMainActivity.ItemViewHolder,
 * each row showing one result's text.
 */
package com.alsato.boost.wifisecurity.ui.activity;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.wifi.scan.OptionalText;

import java.util.ArrayList;
import java.util.List;

public final class WifiSecurityMainAdapter extends RecyclerView.Adapter {

    public final List items;

    public WifiSecurityMainAdapter(ArrayList list) {
        // The caller's list is kept by reference, so its later changes appear only after the
        // adapter is notified.
        items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The adapter uses raw types, so both casts are unchecked; a holder or item of another
        // type throws ClassCastException here.
        WifiSecurityMainActivity.ItemViewHolder itemHolder = (WifiSecurityMainActivity.ItemViewHolder) holder;
        OptionalText text = (OptionalText) items.get(position);
        itemHolder.textView.setText(text.text);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WifiSecurityMainActivity.ItemViewHolder(parent);
    }
}
