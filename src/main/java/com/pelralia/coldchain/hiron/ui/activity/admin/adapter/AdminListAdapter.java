/*
 * Binds accounts to rows, using the same list that getData hands to the refresh helper. getData
 * returns the live list, not a copy, so whoever fills it must notify the adapter afterwards. A tap
 * passes the row's account to the listener. A long press opens a dialog titled with the account
 * name; picking an item stores its index in that account and then calls the listener's long-click
 * method.
 */
package com.pelralia.coldchain.hiron.ui.activity.admin.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.admin.Admin;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts: name, real name and phone. A long press offers the menu (edit, delete, reset
 * password); the choice is the account's menuIndex when the listener hears the long press.
 */
public class AdminListAdapter extends RecyclerView.Adapter<AdminListAdapter.Holder> implements RefreshHelper.DataAdapter {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, realName, phone;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_name);
            realName = v.findViewById(R.id.tv_real_name);
            phone = v.findViewById(R.id.tv_phone);
        }
    }

    /**
     * This backing list is what getData returns and what onBindViewHolder and getItemCount read.
     */
    private final List<Admin> items = new ArrayList<>();
    /**
     * While this is null, taps and menu picks do nothing, but the long-press menu still opens.
     */
    private OnItemActionListener<Admin> listener;

    public void setOnItemActionListener(OnItemActionListener<Admin> listener) {
        this.listener = listener;
    }

    @Override
    public List<Admin> getData() {
        return items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_admin, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // This captured account is the object the click handlers report and change.
        final Admin admin = items.get(position);
        holder.name.setText(admin.getName());
        // A null real name or phone shows blank; the name is set as it is.
        holder.realName.setText(StringUtils.emptyIfNull(admin.getRealName()));
        holder.phone.setText(StringUtils.emptyIfNull(admin.getPhone()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(admin);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(v.getContext()).setTitle(admin.getName())
                        .setItems(R.array.admin_menu, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The index is written into the account object held in the list,
                                // so it stays until the next pick. The listener must read
                                // menuIndex to know which item was chosen.
                                admin.setMenuIndex(which);
                                if (listener != null) {
                                    listener.onItemLongClick(admin);
                                }
                            }
                        }).show();
                // Returning true consumes the long press, so the row's tap handler does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
