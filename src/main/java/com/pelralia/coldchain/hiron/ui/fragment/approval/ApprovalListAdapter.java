/*
 * Binds approval list items to rows of a RecyclerView, with the row layout and holder type decided
 * by the role given at construction. createViewHolder inflates one of two layouts into a
 * SalesmanHolder or an ApproverHolder. bindViewHolder casts the holder back to the matching type
 * and passes it to bindSalesmanRow or bindApproverRow. Both holders look up the same view ids and
 * report a tap through the adapter's listener, passing the item at the tapped position.
 */
package com.pelralia.coldchain.hiron.ui.fragment.approval;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.DateUtils;
import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalBean;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.BaseRefreshAndLoadMoreAdapter;
import com.pelralia.coldchain.hiron.widget.WarehouseTextItem;

/**
 * Rows use one of two layouts chosen by role: role 1 (a salesman) gets SalesmanHolder and
 * item_warehouse_list0, every other role gets ApproverHolder and item_warehouse_list2. Role is fixed
 * at construction, so all rows in one adapter share a holder type.
 */
public class ApprovalListAdapter extends BaseRefreshAndLoadMoreAdapter<ApprovalBean.ListBean, RecyclerView.ViewHolder> {

    /**
     * bindViewHolder's casts depend on this being the same value createViewHolder saw; a different
     * value while rows exist would make those casts throw ClassCastException.
     */
    private int role;
    private int listType;

    public ApprovalListAdapter(int role, int listType) {
        this.role = role;
        this.listType = listType;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving the attaching to the RecyclerView.
        if(role ==1){
            return new SalesmanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warehouse_list0, parent, false));
        }else{
            return new ApproverHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warehouse_list2, parent, false));

        }
    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder holder, ApprovalBean.ListBean data, int position) {

        // This test is the exact negation of createViewHolder's, so role 1 goes to bindSalesmanRow
        // and every other value, 0 or negative included, goes to bindApproverRow.
        if(role!=1)
        {
            bindApproverRow((ApproverHolder)holder,data);


        }else
        {   bindSalesmanRow((SalesmanHolder)holder,data);

        }

    }

    /**
     * Keeps the row's views found once per inflated row, so binding a recycled row only sets
     * values and does not search the view tree again.
     */
    protected class SalesmanHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WarehouseTextItem approvalNoItem;
        private WarehouseTextItem approvalTypeItem;
        private WarehouseTextItem salesmanItem;
        private WarehouseTextItem customerItem;
        private WarehouseTextItem freezerTypeItem;
        private WarehouseTextItem needNumItem;
        private WarehouseTextItem stateItem;
        private TextView timeView;
        private ImageView stateImage;

        public SalesmanHolder(View itemView) {
            super(itemView);
            approvalNoItem = (WarehouseTextItem) itemView.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.approvalNoTv);
            approvalTypeItem = (WarehouseTextItem) itemView.findViewById(R.id.approvalTypeTv);
            salesmanItem = (WarehouseTextItem) itemView.findViewById(R.id.salesmanTv);
            customerItem = (WarehouseTextItem) itemView.findViewById(R.id.customerTv);
            freezerTypeItem = (WarehouseTextItem) itemView.findViewById(R.id.freezerTypeTv);
            needNumItem = (WarehouseTextItem) itemView.findViewById(R.id.needNumTv);
            stateItem = (WarehouseTextItem) itemView.findViewById(R.id.stateTv);
            timeView = (TextView) itemView.findViewById(R.id.tiemTv);
            stateImage = (ImageView) itemView.findViewById(R.id.stateImg);
            // One registration per inflated row is enough, because the item is resolved when the
            // tap happens, not when the row is bound.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The position is read at click time, so rows inserted or removed after binding
                // still map to the right item; a row with none (mid-refresh) reports nothing.
                listener.onItemClick(items.get(getAdapterPosition()));
            }
        }
    }



    /**
     * Every field and both visibility branches are written on each call, because a recycled holder
     * keeps the previous item's values and visibility until they are overwritten.
     */
    private void bindSalesmanRow(final SalesmanHolder holder, final ApprovalBean.ListBean bean) {
        holder.approvalNoItem.setValue(bean.getApprovalNum());


        holder.approvalTypeItem.setValue(bean.getApprovalTypeStr());

        holder.salesmanItem.setValue(bean.getSalesman());
        holder.customerItem.setValue(bean.getClientName());
        holder.freezerTypeItem.setValue(bean.getFreezerModel());

        // Appending an empty string turns the count into text, e.g. 3 becomes "3".
        holder.needNumItem.setValue(bean.getNumber()+"");
        holder.stateItem.setValue(bean.getApprovalStatusMsg());
        // A resource id of -1 gets no image; INVISIBLE rather than GONE keeps the image's space,
        // so the rest of the row does not shift between items with and without one.
        int resId = bean.getApprovalStatusResImg();
        if(resId==-1){
            holder.stateImage.setVisibility(View.INVISIBLE);
        }else{
            holder.stateImage.setVisibility(View.VISIBLE);
            holder.stateImage.setImageResource(bean.getApprovalStatusResImg());
        }

        // The freezer model only shows for approval type 1; setting VISIBLE in the other case
        // undoes a GONE left by an earlier item in a recycled row.
        holder.freezerTypeItem.setVisibility(bean.getApprovalType()==1?View.VISIBLE:View.GONE);


        // The pattern asks for month and day separated by a dot, then 24-hour hour and minute,
        // with no year.
        holder.timeView.setText(DateUtils.formatWithPattern(bean.getApprovalTime(), "MM.dd HH:mm"));

    }
    /**
     * Looks up the same ids as SalesmanHolder but inside item_warehouse_list2; bindApproverRow is
     * the only method that takes it.
     */
    protected class ApproverHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WarehouseTextItem approvalNoItem;
        private WarehouseTextItem approvalTypeItem;
        private WarehouseTextItem salesmanItem;
        private WarehouseTextItem customerItem;
        private WarehouseTextItem freezerTypeItem;
        private WarehouseTextItem needNumItem;
        private WarehouseTextItem stateItem;
        private TextView timeView;
        private ImageView stateImage;

        public ApproverHolder(View itemView) {
            super(itemView);
            approvalNoItem = (WarehouseTextItem) itemView.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.approvalNoTv);
            approvalTypeItem = (WarehouseTextItem) itemView.findViewById(R.id.approvalTypeTv);
            salesmanItem = (WarehouseTextItem) itemView.findViewById(R.id.salesmanTv);
            customerItem = (WarehouseTextItem) itemView.findViewById(R.id.customerTv);
            freezerTypeItem = (WarehouseTextItem) itemView.findViewById(R.id.freezerTypeTv);
            needNumItem = (WarehouseTextItem) itemView.findViewById(R.id.needNumTv);
            stateItem = (WarehouseTextItem) itemView.findViewById(R.id.stateTv);
            timeView = (TextView) itemView.findViewById(R.id.tiemTv);
            stateImage = (ImageView) itemView.findViewById(R.id.stateImg);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // As in SalesmanHolder, taps are dropped when there is no listener or the row has no
            // adapter position.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(getAdapterPosition()));
            }
        }
    }


    /**
     * This matches bindSalesmanRow, except that the state text is hidden together with the image
     * when there is no status image.
     */
    private void bindApproverRow(final ApproverHolder holder, final ApprovalBean.ListBean bean) {
        holder.approvalNoItem.setValue(bean.getApprovalNum());
        holder.approvalTypeItem.setValue(bean.getApprovalTypeStr());
        holder.salesmanItem.setValue(bean.getSalesman());
        holder.customerItem.setValue(bean.getClientName());
        holder.freezerTypeItem.setValue(bean.getFreezerModel());
        holder.needNumItem.setValue(bean.getNumber()+"");
        holder.stateItem.setValue(bean.getApprovalStatusMsg());
        int resId = bean.getApprovalStatusResImg();
        // The state text uses GONE, so the row closes up where the text was, while the image keeps
        // its space with INVISIBLE.
        if(resId==-1){
            holder.stateImage.setVisibility(View.INVISIBLE);
            holder.stateItem.setVisibility(View.GONE);
        }else{
            holder.stateImage.setVisibility(View.VISIBLE);
            // Both views are made visible again because a recycled row may last have shown an item
            // without an image.
            holder.stateItem.setVisibility(View.VISIBLE);
            holder.stateImage.setImageResource(bean.getApprovalStatusResImg());
        }

        holder.freezerTypeItem.setVisibility(bean.getApprovalType()==1?View.VISIBLE:View.GONE);
        holder.timeView.setText(DateUtils.formatWithPattern(bean.getApprovalTime(), "MM.dd HH:mm"));

    }

}
