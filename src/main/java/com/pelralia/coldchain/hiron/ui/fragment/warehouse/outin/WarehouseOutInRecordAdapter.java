/*
 * Binds warehouse in/out records into rows for the list fragment. The base adapter supplies
 * holders and rows, and this class casts each row to a record and fills brand, freezer model,
 * asset number, approval number, outlet, owning client, address and inventory time. The type from
 * the fragment decides whether normal inbound records hide their approval, outlet, client and
 * address rows. Row taps go through the holder to the base class's item listener.
 */
package com.pelralia.coldchain.hiron.ui.fragment.warehouse.outin;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseOutInBean;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.BaseRefreshAndLoadMoreAdapter;
import com.pelralia.coldchain.hiron.util.DateUtils;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

public class WarehouseOutInRecordAdapter extends BaseRefreshAndLoadMoreAdapter {

    /**
     * Matches the fragment's type: 1 allows the compact layout for normal inbound records, and
     * other values always show every row.
     */
    private int type;

    public WarehouseOutInRecordAdapter(int type){
        this.type=type;
    }


    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindRecord((Holder) viewHolder, (WarehouseOutInBean.ListBean) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }


    /**
     * Inflates without attaching, so the RecyclerView adds the row itself.
     */
    protected Holder createHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_warehouse_outin, parent, false));
    }

    protected void bindRecord(Holder holder, WarehouseOutInBean.ListBean record, int position) {
        // An exception in any setter is printed and skips the rest of the bind, leaving those
        // views with a recycled row's content.
        try {
            // The view ids name other data than the views show: itv_client holds the brand,
            // itv_clientName the approval number, itv_operator the client name and itv_time the
            // address.
            holder.brandView.setTitle(record.getBrand());
            holder.freezerTypeView.setTitle(record.getFreezerModel());
            holder.assetNumberView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.assets_number),record.getAssetNumber());
            holder.approvalNumView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.approval_order_no),record.getApprovalNum());
            holder.outletsNameView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.happend_object),record.getOutletsName());
            holder.clientNameView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.outin_belong_client),record.getClientName());
            holder.addressView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.outin_addr),record.getAddress());
            // Example: with type 1, a record whose normal-in flag is true shows only brand, model,
            // asset number and time; with type 2 the flag is ignored.
            if(type == 1 && record.getNormalIn()){
                holder.approvalNumView.setVisibility(View.GONE);
                holder.outletsNameView.setVisibility(View.GONE);
                holder.clientNameView.setVisibility(View.GONE);
                holder.addressView.setVisibility(View.GONE);
            }else{
                holder.approvalNumView.setVisibility(View.VISIBLE);
                holder.outletsNameView.setVisibility(View.VISIBLE);
                holder.clientNameView.setVisibility(View.VISIBLE);
                holder.addressView.setVisibility(View.VISIBLE);
            }
            // Shows two-digit month and day joined by a dot, then hours and minutes, with no year.
            holder.timeTextView.setText(DateUtils.formatWithPattern(record.getInventoryTime(), "MM.dd HH:mm"));
            KeyboardUtils.hideSoftInput(holder.itemView,0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Looks up each view once and makes the whole row clickable.
     */
    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ItemTextView assetNumberView;
        private final ItemTextView brandView;
        private final ItemTextView freezerTypeView;
        private final ItemTextView approvalNumView;
        private final ItemTextView outletsNameView;
        private final ItemTextView clientNameView;
        private final ItemTextView addressView;
        private final TextView timeTextView;

        public Holder(View itemView) {
            super(itemView);
            assetNumberView = (ItemTextView) itemView.findViewById(R.id.itv_asset_number);
            brandView = (ItemTextView) itemView.findViewById(R.id.itv_client);
            freezerTypeView = (ItemTextView) itemView.findViewById(R.id.itv_freezer_type);
            approvalNumView = (ItemTextView) itemView.findViewById(R.id.itv_clientName);
            outletsNameView = (ItemTextView) itemView.findViewById(R.id.itv_outletsName);
            clientNameView = (ItemTextView) itemView.findViewById(R.id.itv_operator);
            addressView = (ItemTextView) itemView.findViewById(R.id.itv_time);
            timeTextView = (TextView) itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set, nor while the row has no adapter position
            // (after a refresh until the next layout); the keyboard is hidden before the item is
            // reported.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                KeyboardUtils.hideSoftInput(itemView, null);
                listener.onItemClick(items.get(getAdapterPosition()));
            }
        }
    }
}
