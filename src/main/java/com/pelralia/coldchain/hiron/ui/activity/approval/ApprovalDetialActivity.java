/*
 * Shows one approval's full record and lets the user agree or reject it. init reads the id and
 * person type from the launching intent and asks ApprovalDetailPresenter for the record, which
 * comes back through showDetail. For approval type 1, showDetail shows the freezer type, brand and
 * quantity fields. For any other type it hides them and instead renders the device list as an HTML
 * table in the WebView. Each entry of the opinion list becomes an ApprovalProgressItem row. The
 * yes and no buttons open ApprovalOpinionActivity with status 1 or 2. When that screen reports
 * success, this screen passes RESULT_OK back to its own caller and closes.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalDetialBean;
import com.pelralia.coldchain.hiron.ui.activity.approval.presenter.ApprovalDetailPresenter;
import com.pelralia.coldchain.hiron.ui.activity.approval.view.ApprovalDetailView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.DateUtils;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.ApprovalProgressItem;
import com.pelralia.coldchain.hiron.widget.WarehouseTextItem;

import java.util.List;

/**
 * desc:审批详情
 */
public class ApprovalDetialActivity extends BaseActivity implements View.OnClickListener, ApprovalDetailView {
    private ImageView stateImage;
    private WarehouseTextItem approvalNoItem;
    private WarehouseTextItem departmentItem;
    private WarehouseTextItem salesmanItem;
    private WarehouseTextItem customerItem;
    private WarehouseTextItem dotItem;
    private WarehouseTextItem addressItem;
    private WarehouseTextItem contactWayItem;
    private WarehouseTextItem freezerTypeItem;
    private WarehouseTextItem brandItem;
    private WarehouseTextItem needNumItem;
    private WarehouseTextItem remarkItem;
    private WebView webView;
    private TextView approvalStateTv;
    private LinearLayout approvalProcessLayout;
    private LinearLayout actionLayout;
    private Button noButton;
    private Button yesButton;
    /**
     * Read from the "id" extra. It is sent both with the detail request and to the opinion screen,
     * so it must be loaded before either of them runs.
     */
    private String approvalId;
    /**
     * Read from the "type" extra and only handed to the presenter's detail request; it is 0 when
     * the extra is absent.
     */
    private int personType;
    private TextView titleView;
    /**
     * Titles for the approval process steps, picked by the step's position in the opinion list.
     * Each string is a format that gets the step person's name; a step past the fourth shows the
     * name alone.
     */
    private int[] titleResIds = {R.string.warehouse_salesman_v, R.string.warehouse_city_v, R.string.warehouse_asset_v,
            R.string.warehouse_area_v, };
    /**
     * Page head for the device table. The two 43% columns plus the 14% brand column add up to the
     * full width, and title_li gives the header row its grey background.
     */
    private String htmlHead = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, minimum-scale=0.5, maximum-scale=2.0, user-scalable=yes\"/>" +
            "<style>*{padding: 0;margin: 0;box-sizing: border-box;} " +
            "ul{list-style: none;} " +
            ".title_li{font-size:10px;background:#ddd;} " +
            ".simple_li{font-size:10px;} " +
            "li {overflow: hidden;display: flex;flex-direction: row;border: 1px solid #ddd;margin-bottom: -1px;} " +
            ".t_item {padding: 3px 6px;line-height: 20px;} " +
            ".t_first_c {width: 43%;} " +
            ".t_other_c {width: 14%;} " +
            "</style> " +
            "</head><body>";
    /**
     * Closes the page opened by htmlHead; showDetail puts the table markup between the two.
     */
    private String htmlTail = "</body></html>";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_detial;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return asView();
    }

    /**
     * createPresenter returns whatever this gives, and init casts the presenter to
     * ApprovalDetailPresenter, so an override must keep that type.
     */
    protected ApprovalDetailPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new ApprovalDetailPresenter();
    }

    protected ApprovalDetailView asView() {
        return this;
    }

    /**
     * The "id" and "type" keys must match loadIntentExtras. Request code 9 is the one
     * ApprovalMattersActivity.onActivityResult handles, which lets a finished approval travel back
     * to the list screen.
     */
    public static void start(Activity activity, String id, int personType) {
        Intent intent = new Intent(activity, ApprovalDetialActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", personType);
        activity.startActivityForResult(intent, 9);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        stateImage = (ImageView) findViewById(R.id.stateImg);
        // Some views use ids from the com.pelralia.coldchain.hiron.hairong_yili R class rather
        // than the app's R. onClick compares against those same ids, so both places must change
        // together.
        approvalNoItem = (WarehouseTextItem) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.approvalNoTv);
        departmentItem = (WarehouseTextItem) findViewById(R.id.approvalDepartmentTv);
        departmentItem.setMultiLine();
        salesmanItem = (WarehouseTextItem) findViewById(R.id.salesmanTv);
        customerItem = (WarehouseTextItem) findViewById(R.id.customerTv);
        customerItem.setMultiLine();
        dotItem = (WarehouseTextItem) findViewById(R.id.dotTv);
        dotItem.setMultiLine();
        addressItem = (WarehouseTextItem) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.addrTv);
        addressItem.setMultiLine();
        contactWayItem = (WarehouseTextItem) findViewById(R.id.contactWayTv);
        freezerTypeItem = (WarehouseTextItem) findViewById(R.id.freezerTypeTv);
        brandItem = (WarehouseTextItem) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.brandTv);
        needNumItem = (WarehouseTextItem) findViewById(R.id.needNumTv);
        remarkItem = (WarehouseTextItem) findViewById(R.id.remarkTv);
        webView = (WebView) findViewById(R.id.webView);
        approvalStateTv = (TextView) findViewById(R.id.approvalStateTv);
        approvalProcessLayout = (LinearLayout) findViewById(R.id.approvalProcessLl);
        actionLayout = (LinearLayout) findViewById(R.id.actionLl);
        noButton = (Button) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.noBtn);
        // The no button, the yes button and the close icon all go to the single onClick, which
        // tells them apart by view id.
        noButton.setOnClickListener(this);
        yesButton = (Button) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.yesBtn);
        yesButton.setOnClickListener(this);
        initTitleBar();
        // Extras must be read before the detail request, which uses approvalId and personType.
        loadIntentExtras();
        ((ApprovalDetailPresenter) presenter).loadWarehouseDetail(ApprovalDetialActivity.this, approvalId, personType);
    }

    /**
     * With no "id" extra, approvalId is null; with no "type" extra, personType falls back to 0.
     */
    private void loadIntentExtras() {
            approvalId = getIntent().getStringExtra("id");
            personType = getIntent().getIntExtra("type", 0);
    }

    /**
     * No title text is set here. showDetail chooses it once the approval type is known.
     */
    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * The screen is filled only when errorMsg is null or empty. With an error message, every view
     * keeps its current state and the message shows as a toast.
     */
    @Override
    public void showDetail(ApprovalDetialBean warehouseDetailBean, String errorMsg) {
        if (StringUtils.isNullOrEmpty(errorMsg)) {
            remarkItem.setMultiLine();
            remarkItem.setValue(warehouseDetailBean.getRemark());
            // Type 1 shows the three single-value fields and hides the table. For example, type 2
            // hides the fields, shows the WebView table and gets the back_approval title.
            if (warehouseDetailBean.getApprovalType() == 1) {
                freezerTypeItem.setVisibility(View.VISIBLE);
                brandItem.setVisibility(View.VISIBLE);
                needNumItem.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else {
                freezerTypeItem.setVisibility(View.GONE);
                brandItem.setVisibility(View.GONE);
                needNumItem.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            // The title follows the same type: 1 gives put_approval, 2 gives back_approval, and
            // any other value gives the generic matters title.
            titleView.setText(getResources().getString(warehouseDetailBean.getApprovalType() == 1 ? R.string.put_approval :
                    warehouseDetailBean.getApprovalType() == 2 ? R.string.back_approval : R.string.warehouse_approval_matters));

            // -1 (still pending) has no image: hidden, as the list rows do.
            int stateRes = warehouseDetailBean.getApprovalStatusResImg();
            stateImage.setVisibility(stateRes == -1 ? View.INVISIBLE : View.VISIBLE);
            if (stateRes != -1) {
                stateImage.setImageResource(stateRes);
            }
            approvalNoItem.setValue(warehouseDetailBean.getApprovalNum());
            departmentItem.setValue(warehouseDetailBean.getDept());
            salesmanItem.setValue(warehouseDetailBean.getSalesman());
            customerItem.setValue(warehouseDetailBean.getClientName());
            dotItem.setValue(warehouseDetailBean.getOutletsName());
            addressItem.setValue(warehouseDetailBean.getAddress());
            contactWayItem.setValue(warehouseDetailBean.getPhone());
            // These three values are filled in for every type, including types where the fields
            // were just hidden.
            freezerTypeItem.setValue(warehouseDetailBean.getFreezerModel());
            brandItem.setValue(warehouseDetailBean.getBrand());
            needNumItem.setValue(warehouseDetailBean.getNumber() + "");
            approvalStateTv.setText(warehouseDetailBean.getApprovalStatusMsg());

            // Rows are appended to whatever approvalProcessLayout already holds; nothing here
            // removes earlier rows.
            List<ApprovalDetialBean.ApprovalOpinionVOSBean> approvalOpinionVOSList = warehouseDetailBean.getApprovalOpinionVOS();
            if (approvalOpinionVOSList != null) {
                for (int i = 0 ; i < approvalOpinionVOSList.size(); i ++) {
                    ApprovalDetialBean.ApprovalOpinionVOSBean approvalOpinionVOSBean = approvalOpinionVOSList.get(i);
                    ApprovalProgressItem item = new ApprovalProgressItem(ApprovalDetialActivity.this);
                    // The first argument marks the last row; with five opinions, only i == 4
                    // passes true. The first row always reads initiating_application, whatever its
                    // status. Later rows use their status string, followed by the opinion in
                    // brackets when it is non-empty. The time is formatted as "MM.dd HH:mm".
                    item.bind(i == approvalOpinionVOSList.size() - 1, i < titleResIds.length ? String.format(getResources().getString(titleResIds[i]), approvalOpinionVOSBean.getPerson()) : approvalOpinionVOSBean.getPerson(),
                            getResources().getString(i == 0 ? R.string.initiating_application : approvalOpinionVOSBean.getStatusResStr())
                            + (StringUtils.isNullOrEmpty(approvalOpinionVOSBean.getApprovalOpinion()) ? "" : "(" + approvalOpinionVOSBean.getApprovalOpinion() + ")"), DateUtils.formatWithPattern(approvalOpinionVOSBean.getTime(), "MM.dd HH:mm"));
                    approvalProcessLayout.addView(item);
                }
            }

            List<ApprovalDetialBean.DeviceVOSBean> deviceVOSBeanList = warehouseDetailBean.getDeviceVOS();
            // The header row is built every time, but the page is only loaded when the device list
            // is non-null. With a null list, the WebView keeps whatever it showed before.
            String tableItem = "<ul><li class=\"title_li\"><div class=\"t_item t_first_c\">资产编号</div>" +
                    "<div class=\"t_item t_first_c\">冰柜型号</div>" +
                    "<div class=\"t_item t_other_c\">品牌</div></li>";
            if (deviceVOSBeanList != null) {
                // device values are escaped so they render as text inside the HTML table
                for (int i = 0 ; i < deviceVOSBeanList.size(); i ++) {
                    ApprovalDetialBean.DeviceVOSBean deviceVOSBean = deviceVOSBeanList.get(i);
                    // String.valueOf turns a null field into the text "null", which then shows in
                    // the cell.
                    tableItem = tableItem + "<li class=\"simple_li\">" +
                                    "<div class=\"t_item t_first_c\">" + TextUtils.htmlEncode(String.valueOf(deviceVOSBean.getAssetNumber())) + "</div>" +
                                    "<div class=\"t_item t_first_c\">" + TextUtils.htmlEncode(String.valueOf(deviceVOSBean.getFreezerModel())) + "</div>" +
                                    "<div class=\"t_item t_other_c\">" + TextUtils.htmlEncode(String.valueOf(deviceVOSBean.getBrand())) + "</div>" +
                                    "</li>";

                }
                tableItem = tableItem + "</ul>";
                // The full page is head, then header and device rows, then tail, loaded as
                // text/html in UTF-8.
                webView.loadData(htmlHead + tableItem + htmlTail, "text/html", "UTF-8");
            }

            // The agree and reject buttons appear only when the record says the current user may
            // act on it.
            actionLayout.setVisibility(warehouseDetailBean.isApproval() ? View.VISIBLE : View.GONE);
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == com.pelralia.coldchain.hiron.hairong_yili.R.id.noBtn) {
            // Status 2 means reject and 1 means agree. ApprovalOpinionActivity titles its screen
            // from this value and requires an opinion for 2.
            openOpinion(2);
        } else if (id == com.pelralia.coldchain.hiron.hairong_yili.R.id.yesBtn) {
            openOpinion(1);
        }
    }

    private void openOpinion(int approvalStatus) {
        ApprovalOpinionActivity.start(ApprovalDetialActivity.this, approvalId, approvalStatus);
    }

    /**
     * Request code 1 is the one ApprovalOpinionActivity.start uses. On success this screen reports
     * RESULT_OK to its caller and closes, so the user lands back on the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1 :
                    setResult(RESULT_OK);
                    finish();
                    break;

                // Other request codes are ignored, as are results that are not RESULT_OK.
                default:
                    break;
            }
        }
    }
}
