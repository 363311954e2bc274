/*
 * Presents a yes/no pair as two selectable text views, and the selected state of the yes view is
 * the checked value. The constructor inflates the layout, applies the XML attributes, then forces
 * checked to true. A click on either view flips both views, and setChecked sets them as opposites,
 * so exactly one is ever selected.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.AppUtils;

public class CheckboxItem extends RelativeLayout implements View.OnClickListener {

    private TextView yesText;
    private TextView noText;

    public CheckboxItem(Context context) {
        this(context, null);
    }

    public CheckboxItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
        //默认要有一个被勾选
        setChecked(true);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_check_box, this, true);

        yesText = findViewById(R.id.tv_yes);
        noText = findViewById(R.id.tv_no);

        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // attribute indices within R.styleable.MessageItem
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItem);
        // Header text and border come from the MessageItem attributes. A missing header string
        // sets the text to null, and the border stays GONE unless mi_border is true.
        TextView tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(a.getString(R.styleable.MessageItem_mi_header));
        findViewById(R.id.v_border).setVisibility(a.getBoolean(R.styleable.MessageItem_mi_border, false) ? View.VISIBLE : View.GONE);
        int type = a.getInteger(9, 0);
        // The yes/no labels are replaced only when the integer at index 9 equals 2 and the English
        // edition is active; otherwise the layout's own labels stay.
        if (type == 2 && AppUtils.isEnglishEdition()){
            yesText.setText(getContext().getString(R.string.good));
            noText.setText(getContext().getString(R.string.bad));
        }

        a.recycle();
    }

    private void toggle() {
        yesText.setSelected(!yesText.isSelected());
        // This reads yes after it was flipped, so no always ends as its opposite: a selected yes
        // becomes unselected and no becomes selected.
        noText.setSelected(!yesText.isSelected());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yes:
            case R.id.tv_no:
                toggle();
                break;
        }
    }

    public boolean getChecked() {
        return yesText.isSelected();
    }

    public void setChecked(boolean newCheck) {
        yesText.setSelected(newCheck);
        noText.setSelected(!newCheck);
    }
}
