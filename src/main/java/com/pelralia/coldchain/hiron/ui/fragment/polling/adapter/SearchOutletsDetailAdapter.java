/*
 * Binds outlet search results into recycler rows. The base adapter asks for holders and rows, and
 * this class casts each row to an outlet detail and its holder before filling the text items. Each
 * row shows asset number, freezer model, brand, last inspection person and time, an
 * inspection-state image, and a temperature whose visibility depends on the type passed in. Row
 * taps go through the holder to the base class's item listener.
 */
package com.pelralia.coldchain.hiron.ui.fragment.polling.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsDetail;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.BaseRefreshAndLoadMoreAdapter;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

import java.text.DecimalFormat;

/**
 * Row adapter for outlet search results. The base class holds items and listener; type
 * only decides whether the temperature row shows.
 */
public class SearchOutletsDetailAdapter extends BaseRefreshAndLoadMoreAdapter {

    /**
     * Fixed at construction; only the value 2 makes the temperature row visible, and every other
     * value hides it.
     */
    private int type;

    public SearchOutletsDetailAdapter(int type){

        this.type=type;

    }

    @Override
    protected void bindViewHolder(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        bindDetail((Holder) viewHolder, (SearchOutletsDetail) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
        return createHolder(viewGroup);
    }

    /**
     * Inflates without attaching, so the RecyclerView adds the row itself while the parent still
     * supplies its layout params.
     */
    protected Holder createHolder(ViewGroup parent) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_detail, parent, false));
    }

    /**
     * Any exception thrown while filling the row is printed and the setters after it are skipped,
     * so those views keep what the recycled holder last showed.
     */
    protected void bindDetail(Holder holder, SearchOutletsDetail detail, int position) {
        try {
            holder.assetNumberView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.assets_number),detail.getAssetNumber());
            holder.freezerModelView.setTitle(detail.getFreezerModel());
            holder.brandView.setTitle(detail.getBrand());
            // The view held as locationAddressView gets the last inspection person, with its title
            // taken from resources.
            holder.locationAddressView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.last_inspection_person),detail.getLastInspectionPerson());

            // -127 is the sensor error value
            String temp;
            if (detail.getTemp1() == -127F){
                temp="E0";
            }else{
                // Rounds to one decimal with thousands grouping, so 1234.56 becomes "1,234.6"; a
                // reading such as 0.04 rounds to "0.0" and is shown as "-" without a unit.
                String formatted = new DecimalFormat("###,###,###,##0.0").format(detail.getTemp1());
                temp = formatted.equals("0.0") ? "-" : formatted + holder.itemView.getContext().getResources().getString(R.string.temp_unit) ;
            }

            holder.tempView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.temperature),temp);
            // Visibility is set in both directions on every bind because holders are reused across
            // rows.
            holder.tempView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

            holder.lastInspectionTimeView.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.last_inspection_time),detail.getLastInspectionTime());
            // The image's selected state mirrors the inspection flag, letting its drawable pick
            // the look.
            holder.inspectionView.setSelected(detail.isInspection());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's views once so that binding does no lookups, and makes the whole row
     * clickable.
     */
    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ItemTextView assetNumberView;
        private final ItemTextView freezerModelView;
        private final ItemTextView brandView;
        private final ItemTextView locationAddressView;
        private final ItemTextView tempView;
        private final ImageView inspectionView;
        private final ItemTextView lastInspectionTimeView;
        public Holder(View itemView) {
            super(itemView);
            assetNumberView = itemView.findViewById(R.id.itv_assetNumber);
            freezerModelView = itemView.findViewById(R.id.itv_freezerModel);
            brandView = itemView.findViewById(R.id.itv_brand);
            locationAddressView = itemView.findViewById(R.id.itv_locationAddress);
            tempView = itemView.findViewById(R.id.itv_temp);
            inspectionView = itemView.findViewById(R.id.itv_inspection);
            lastInspectionTimeView = itemView.findViewById(R.id.itv_lastInspectionTime);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is set, nor while the holder has no adapter
            // position (after a refresh until the next layout); the item is looked up by it.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                KeyboardUtils.hideSoftInput(v, null);
                listener.onItemClick(items.get(getAdapterPosition()));
            }
        }
    }
}
