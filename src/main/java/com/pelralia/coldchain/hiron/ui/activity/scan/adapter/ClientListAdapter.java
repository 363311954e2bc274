/*
 * Shows a list of Client rows in a RecyclerView and reports a tapped row's Client to the listener
 * held by BaseItemClickAdapter. setClients and clear replace the backing list and redraw every
 * row. onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, which
 * inflate item_outlets_list and copy the name, contact person, phone and address into it. The edit
 * icon is always hidden, and the check icon shows only for a defaulted client.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.ui.adapter.BaseItemClickAdapter;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

import java.util.ArrayList;
import java.util.List;

public class ClientListAdapter extends BaseItemClickAdapter {

    /**
     * Owned by the adapter: setClients copies the caller's entries into it, so later changes to
     * the caller's list do not show until setClients runs again.
     */
    private List<Client> clients = new ArrayList<>();

    public ClientListAdapter(Context context) {

    }

    public void clear() {
        clients.clear();
        notifyDataSetChanged();
    }

    /**
     * A null argument leaves the list empty, the same as clear. notifyDataSetChanged rebinds every
     * visible row because no per-item change is tracked.
     */
    public void setClients(List<Client> clients) {
        this.clients.clear();
        if (clients != null) {
            this.clients.addAll(clients);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder)holder,position);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlets_list, parent, false));
    }

    /**
     * If position is out of range or a getter throws, the exception is printed and the holder
     * keeps whatever it showed before, for example a recycled row's old client.
     */
    public void bindHolder(Holder holder, int position) {
        try {
            Client item = clients.get(position);
            holder.nameView.setTitle(item.getClientName());
            holder.contactView.setTitle(item.getContractPerson());
            holder.phoneView.setTitle(item.getPhone());
            holder.addressView.setTitle(item.getClientAddress());
            holder.checkView.setVisibility((item.isDefaulted() ? View.VISIBLE : View.GONE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return clients.isEmpty() ? 0 : clients.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only has to set titles and
     * visibility.
     */
    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final ItemTextView nameView;

        private final ItemTextView contactView;
        private final ItemTextView phoneView;
        private final ItemTextView addressView;

        private final ImageView checkView;
        private final ImageView editView;

        public Holder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
            nameView = itemView.findViewById(R.id.itv_name);
            contactView = itemView.findViewById(R.id.itv_contractPerson);
            phoneView = itemView.findViewById(R.id.itv_phone);
            addressView = itemView.findViewById(R.id.itv_address);
            checkView = itemView.findViewById(R.id.iv_check);
            editView = itemView.findViewById(R.id.iv_edit);
            editView.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No position while the list is being replaced (before the next layout): the tap is
            // dropped.
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }

            // Passes the Client object itself. It is looked up at tap time, so it matches the list
            // as it stands after any replacement that has already been laid out.
            listener.onItemClick(clients.get(getAdapterPosition()));
        }
    }
}
