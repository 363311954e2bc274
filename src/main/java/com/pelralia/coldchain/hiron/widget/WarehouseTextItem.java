/*
 * A title-and-content row with a right-side arrow, inflated into this LinearLayout and styled from
 * the WarehouseTextItem attributes. initViews must run first, because applyAttributes writes into
 * the cached title and content views. The three views are public so containers such as
 * WarehouseAddDeviceItem can reach them, while setValue, getValue, setMultiLine and
 * setArrowVisible cover the usual changes.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.StringUtils;

public class WarehouseTextItem extends LinearLayout{
    public TextView contentView;
    public TextView titleView;
    public ImageView arrowImage;

    public WarehouseTextItem(Context context) {
        this(context, null);
    }

    public WarehouseTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.warehouse_text_item, this, true);
        contentView = (TextView) findViewById(R.id.tv_content);
        titleView = (TextView) findViewById(R.id.tv_title);
        arrowImage = (ImageView) findViewById(R.id.rightImg);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Rows built in code keep the layout's text and colors, and no minimum title width is set.
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WarehouseTextItem);
        titleView.setText(ta.getString(R.styleable.WarehouseTextItem_wti_title));
        contentView.setText(ta.getString(R.styleable.WarehouseTextItem_wti_content));
        titleView.setTextColor(ta.getColor(R.styleable.WarehouseTextItem_wti_titleColor,
                getResources().getColor(R.color.black_99)));
        contentView.setTextColor(ta.getColor(R.styleable.WarehouseTextItem_wti_contentColor,
                getResources().getColor(R.color.black_33)));
        ta.getBoolean(R.styleable.WarehouseTextItem_wti_multiLine, false);
        // The default minimum width is 70dp converted to pixels: at density 3.0 that is 70 * 3.0 =
        // 210px. getDimension also returns pixels, and the cast drops the fraction, so 210.9
        // becomes 210.
        int minWid = (int) ta.getDimension(R.styleable.WarehouseTextItem_wti_titleMinWidth, dpToPx(70));
        titleView.setMinWidth(minWid);
        ta.recycle();
    }

    /**
     * Only turns multi-line on; no method here turns it back to a single line.
     */
    public void setMultiLine() {
        contentView.setSingleLine(false);
    }

    public void setValue(String value) {
        contentView.setText(StringUtils.emptyIfNull(value));
    }
    public String getValue(){
        // Trimmed, so content " A12 " reads back as "A12".
        return contentView.getText().toString().trim();
    }

    public void setArrowVisible(boolean isVisiable) {
        // GONE frees the arrow's space in the row instead of leaving a gap.
        arrowImage.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    private float dpToPx(float size){
        // Multiplies by the display density, so 16dp at density 2.0 gives 32.0px.
        return getResources().getDisplayMetrics().density * size;
    }

}
