/*
 * A device summary block made of three WarehouseTextItem rows for asset number, device type and
 * brand, inflated into this LinearLayout. The rows are public fields, set in initViews before
 * anything else uses them. setValues fills all three at once.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelralia.coldchain.hiron.R;

public class WarehouseAddDeviceItem extends LinearLayout {
    public WarehouseTextItem assetsNumberItem;
    public WarehouseTextItem deviceTypeItem;
    public WarehouseTextItem brandItem;


    public WarehouseAddDeviceItem(Context context) {
        this(context, null);
    }

    public WarehouseAddDeviceItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.warehouse_add_device_item, this, true);
        assetsNumberItem = (WarehouseTextItem) findViewById(R.id.assetsNumberTv);
        deviceTypeItem = (WarehouseTextItem) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.deviceTypeTv);
        brandItem = (WarehouseTextItem) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.brandTv);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WarehouseTextItem);
        ta.recycle();
    }


    /**
     * Fills the rows in order and returns this, so a call such as new
     * WarehouseAddDeviceItem(ctx).setValues(number, type, brand) gives back the same, filled view.
     */
    public WarehouseAddDeviceItem setValues(String assetNumber, String deviceType, String brand) {
        assetsNumberItem.setValue(assetNumber);
        deviceTypeItem.setValue(deviceType);
        brandItem.setValue(brand);
        return this;
    }



}
