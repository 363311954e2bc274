/*
 * Shows one step of an approval timeline, with a point marker, a connector line, the approver's
 * name, a state and a time, inflated into this ConstraintLayout. Callers fill a row through bind
 * and pass isLast so that the final row drops its connector.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;

public class ApprovalProgressItem extends ConstraintLayout {
    private ImageView pointImage;
    private ImageView pointLineImage;
    private TextView personNameText;
    private TextView stateText;
    private TextView timeText;

    public ApprovalProgressItem(Context context) {
        this(context, null);
    }

    public ApprovalProgressItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this view. The
        // findViewById calls below can only resolve them after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.approval_progess_item, this, true);
        pointImage = findViewById(R.id.pointImg);
        pointLineImage=findViewById(R.id.pointLineImg);
        personNameText=findViewById(R.id.personNameTv);
        stateText=findViewById(R.id.stateTv);
        timeText=findViewById(R.id.timeTv);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.WarehouseTextItem);

        a.recycle();
    }

    public void bind(boolean isLast,String personName, String state, String time) {
        // GONE rather than INVISIBLE also removes the connector's space, so the last step ends at
        // its point marker.
        if (isLast){
            pointLineImage.setVisibility(GONE);
        }else {
            pointLineImage.setVisibility(VISIBLE);
        }
        personNameText.setText(personName);
        stateText.setText(state);
        timeText.setText(time);
    }
}
