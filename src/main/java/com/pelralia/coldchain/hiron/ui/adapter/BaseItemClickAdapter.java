package com.pelralia.coldchain.hiron.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

/** A list whose rows report taps to an OnItemActionListener. */
public abstract class BaseItemClickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }
}
