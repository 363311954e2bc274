/*
 * Fills rows of a RecyclerView list with WarehouseApprovalBean records; the bean list, the click
 * listener and the refresh and load-more handling all come from BaseRefreshAndLoadMoreAdapter. The
 * base class calls createViewHolder to inflate a row and bindViewHolder to fill it with the
 * approval number, outlets name and client name. Each Holder passes taps on its row to the base
 * class's listener, along with the bean at the tapped position.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.BaseRefreshAndLoadMoreAdapter;
import com.pelralia.coldchain.hiron.widget.WarehouseTextItem;

public class PassApprovalAdapter extends BaseRefreshAndLoadMoreAdapter<WarehouseApprovalBean, RecyclerView.ViewHolder> {

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params but leaves attaching it to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warehouse_pass_approval, parent, false);
        return new Holder(v);
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, WarehouseApprovalBean bean, int position) {
        // The cast holds for rows made by createViewHolder above, which only ever returns a
        // Holder.
        final Holder vh = (Holder) holder;
        vh.approvalNoItem.setValue(bean.getApprovalNum());
        vh.salesmanItem.setValue(bean.getOutletsName());
        vh.customerItem.setValue(bean.getClientName());
        // The time text is cleared on every bind, so a recycled row never keeps text from an
        // earlier bean.
        vh.timeView.setText("");
    }

    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WarehouseTextItem approvalNoItem;
        private WarehouseTextItem salesmanItem;
        private WarehouseTextItem customerItem;
        private TextView timeView;

        public Holder(View itemView) {
            super(itemView);
            // This id is taken from the hairong_yili R class, unlike the other three, and must
            // still name a view inside item_warehouse_pass_approval for approvalNoItem to be set.
            approvalNoItem = (WarehouseTextItem) itemView.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.approvalNoTv);
            salesmanItem = (WarehouseTextItem) itemView.findViewById(R.id.salesmanTv);
            customerItem = (WarehouseTextItem) itemView.findViewById(R.id.customerTv);
            timeView = (TextView) itemView.findViewById(R.id.tiemTv);
            // The whole row is the tap target; the listener is set once per holder and the
            // position is read at tap time, so recycling does not make it stale.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, a tap does nothing. getAdapterPosition gives the row's current
            // place in data, not its place at bind time, and NO_POSITION while the row is removed
            // or laid out; such a tap does nothing either.
            if (null != listener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // items and listener are not declared in this class; they are inherited from the
                // base adapter, and the bean is read from items at the tapped position.
                listener.onItemClick(items.get(getAdapterPosition()));
            }
        }
    }
}
