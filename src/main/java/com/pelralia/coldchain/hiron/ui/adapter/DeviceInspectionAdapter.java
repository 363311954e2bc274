/*
 * Shows one card per DeviceInspection in a RecyclerView, each with a name and a set of labelled
 * device counts and percentages. setInspections copies the given list into the adapter's own list
 * and asks for a full rebind. The RecyclerView's create and bind callbacks hand off to the public
 * createHolder and bindHolder. A tap on a card hides the soft keyboard and passes the
 * DeviceInspection at that position to the listener inherited from BaseItemClickAdapter.
 */
package com.pelralia.coldchain.hiron.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceInspection;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备数据巡检
 */
public class DeviceInspectionAdapter extends BaseItemClickAdapter {

    /**
     * The only source of rows; setInspections refills it in place, and bindHolder and onClick read
     * it by position.
     */
    private List<DeviceInspection> inspections = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder makes every row through createHolder, which
        // returns a Holder.
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setInspections(List<DeviceInspection> inspections) {
        // The entries are copied, so later changes to the caller's list don't reach the adapter;
        // null leaves the list empty. notifyDataSetChanged then rebinds every visible card.
        this.inspections.clear();
        if (inspections != null) {
            this.inspections.addAll(inspections);
        }
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_inspection, parent, false);
        return new Holder(view);
    }

    /**
     * position must lie within inspections; an index out of range throws inside the try and leaves
     * the card with its old text.
     */
    public void bindHolder(Holder holder, final int position) {
        try {
            DeviceInspection data = inspections.get(position);
            holder.nameItem.setText(data.getName());
            // Each title is a label from the string resources with the value appended directly;
            // for example, a count of 12 shows as the label followed by 12.
            holder.allPutInNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_all_num) + data.getAllPutInNum());
            holder.weihuNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_weihu_num) + data.getInUsePutInNum());
            holder.inspectedNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_inspected_num) + data.getInspectedNum());
            holder.inspectedNumPutItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_put_inspected_num) + data.getInUseInspectedNum());
            // Both percentages are shown exactly as their getters return them, with "%" appended;
            // no ratio is worked out here.
            holder.weihuRatioItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_weihu_lv) + data.getInUsePutInPercentage() + "%");
            holder.inspectedPercentageItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_in_percentage) + data.getInspectedPercentage() + "%");
            holder.inspectedNumStopItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.area_stop_inspected_num) + data.getInStockInspectedNum());
            holder.putNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.put_num) + data.getInUseNum());
            holder.stopNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.stop_num) + data.getInStockNum());
            holder.saleNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.sale_num) + data.getSellNum());
            holder.scrapNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.scrap_num) + data.getScrapNum());
            holder.loseNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.lose_num) + data.getLoseNum());
            holder.damageNumItem.setTitle(holder.itemView.getContext().getResources().getString(R.string.damage_num) + data.getDamageNum());
            // Type 5 rows hide the image and every other type shows it; GONE also frees the
            // image's space in the layout.
            holder.clickableImage.setVisibility(data.getType() == 5 ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Equal to inspections.size(); an empty list gives 0 either way.
        return inspections.isEmpty() ? 0 : inspections.size();
    }

    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ItemTextView nameItem;
        private final ItemTextView allPutInNumItem;
        private final ItemTextView weihuNumItem;
        private final ItemTextView inspectedNumItem;
        private final ItemTextView inspectedNumPutItem;
        private final ItemTextView weihuRatioItem;
        private final ItemTextView inspectedPercentageItem;
        private final ItemTextView inspectedNumStopItem;
        private final ItemTextView putNumItem;
        private final ItemTextView stopNumItem;
        private final ItemTextView saleNumItem;
        private final ItemTextView scrapNumItem;
        private final ItemTextView loseNumItem;
        private final ItemTextView damageNumItem;
        private final ImageView clickableImage;

        public Holder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and kept in final fields, so binding does no
            // lookups.
            nameItem = (ItemTextView) itemView.findViewById(R.id.itv_name);
            allPutInNumItem = (ItemTextView) itemView.findViewById(R.id.itv_allPutInNum);
            weihuNumItem = (ItemTextView) itemView.findViewById(R.id.itv_WeiHuNum);
            inspectedNumItem = (ItemTextView) itemView.findViewById(R.id.itv_inspectedNum);
            inspectedNumPutItem = (ItemTextView) itemView.findViewById(R.id.itv_inspectedNum_put);
            weihuRatioItem = (ItemTextView) itemView.findViewById(R.id.itv_weihuRatio);
            inspectedPercentageItem = (ItemTextView) itemView.findViewById(R.id.itv_inspectedPercentage);
            inspectedNumStopItem = (ItemTextView) itemView.findViewById(R.id.itv_inspectedNum_stop);
            putNumItem = (ItemTextView) itemView.findViewById(R.id.putNum);
            stopNumItem = (ItemTextView) itemView.findViewById(R.id.stopNum);
            saleNumItem = (ItemTextView) itemView.findViewById(R.id.saleNum);
            scrapNumItem = (ItemTextView) itemView.findViewById(R.id.scrapNum);
            loseNumItem = (ItemTextView) itemView.findViewById(R.id.loseNum);
            damageNumItem = (ItemTextView) itemView.findViewById(R.id.damageNum);
            clickableImage = (ImageView) itemView.findViewById(R.id.img_clickable);
            // The whole card is the tap target, and the holder itself is the listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden and the item reported only when a listener is set and the row
            // has an adapter position (it has none after a refresh until the next layout).
            if (null != listener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                KeyboardUtils.hideSoftInput(itemView, null);
                listener.onItemClick(inspections.get(getAdapterPosition()));
            }
        }
    }
}
