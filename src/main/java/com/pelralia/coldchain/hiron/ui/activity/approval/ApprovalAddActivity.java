/*
 * Builds and submits a new freezer application, either placing freezers (type 1) or returning them
 * (type 2), from a form of client, outlet, brand, model, quantity and remark. Each row opens a
 * picker or editor activity, and its answer comes back through onActivityResult under a fixed
 * request code that updates the matching field and view. The brand list for placing is loaded once
 * when the screen starts; the brand list for returns is loaded per outlet through the presenter's
 * showMoreModels callback. Every change to a field runs refreshSubmitState, which enables the
 * submit button only when the active type has all it needs. The choices form a chain: changing the
 * client, outlet, type or brand clears everything chosen after it.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.data.bean.FreezerInfo;
import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.data.bean.approval.GetModelBean;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.EditAdminRemarkActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.presenter.ApprovalPresenter;
import com.pelralia.coldchain.hiron.ui.activity.approval.view.ApprovalListView;
import com.pelralia.coldchain.hiron.ui.activity.scan.ClientListActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.OutletsListActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.util.TabLayoutUtils;
import com.pelralia.coldchain.hiron.widget.WarehouseAddDeviceItem;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建申请
 */
public class ApprovalAddActivity
        extends BaseActivity<ApprovalPresenter, ApprovalListView>
        implements View.OnClickListener, ApprovalListView {


    /**
     * Chooses which brand and model slots, which quantity source and which rows are used. It is
     * changed only by the request code 7 result.
     */
    private int approvalType = 1;    //  1放入 2 退货
    /**
     * Built on the first tap of the type row and reused afterwards.
     */
    private ArrayList<State> approvalTypes;

    private RelativeLayout approvalTypeLayout;      //  申请类型
    private RelativeLayout clientLayout;            //  客户
    private RelativeLayout dotLayout;               //  网点
    private RelativeLayout freezerModeLayout;       //  冰柜型号
    private RelativeLayout brandLayout;             //  品牌
    private RelativeLayout needNumLayout;           //  申请数量
    private RelativeLayout remarksLayout;           //  备注
    private RelativeLayout showNumLayout;           //  扫码数量


    private TextView approvalTypeText;     //  申请类型
    private TextView clientText;           //  经销商名称
    private TextView dotText;              //  网点名称
    private TextView freezerModeText;      //  型号
    private TextView brandText;            //  品牌
    private TextView needNumText;          //  需要数量
    private TextView remarksText;          //  备注
    private TextView showNumText;          //  扫码数量


    private LinearLayout addDeviceLayout;   //   添加设备

    private LinearLayout freezerLayout;    //  冰柜ui
    private Button submitButton;            //  提交
    private TextView clickAddText;         //  点击添加

    /**
     * Upper limit on the placing quantity, set by showCount and checked in submit. It stays 0
     * until the server has answered once.
     */
    private int maxNum;
    private Client client;
    /**
     * For placing this is the text returned by the quantity editor. For returns,
     * refreshSubmitState overwrites it with the number of scanned freezers.
     */
    private String quantity;
    private SearchOutletsItem outlet;
    private String remark;

    //  冰柜信息
    private String deviceModel;
    private String brandName;
    /**
     * Empty for placing. For returns it is the JSON of scannedDevices. Both values are written by
     * refreshSubmitState and sent by submit.
     */
    private String deviceJson;

    //  退货扫码的设备
    private List<FreezerInfo> scannedDevices = new ArrayList<>();
    //   放入
    private List<GetModelBean> brandBeans = null;
    /**
     * Brand entry from brandBeans chosen for placing. brandIndex and modelIndex hold the 1-based
     * sort of the picked brand and model, and 0 means nothing is picked yet.
     */
    private GetModelBean selectedBrand = null;
    private int brandIndex = 0;
    private int modelIndex = 0;

    //  退货
    private List<GetModelBean> modelBeans = null;
    /**
     * Brand entry from the outlet's modelBeans chosen for returns, with its own 1-based indexes
     * below. A modelIndexAlt of 0 blocks scanning.
     */
    private GetModelBean selectedModelBean = null;
    private int brandIndexAlt = 0;
    private int modelIndexAlt = 0;
    /**
     * Picker rows built from brandBeans, where each sort is the list position plus one so that the
     * chosen sort maps back with get(sort - 1).
     */
    private ArrayList<State> brandStates;
    /**
     * Picker rows for returns. This is null until an outlet's models arrive, and a new client or
     * outlet sets it back to null.
     */
    private ArrayList<State> brandStatesAlt;


    /**
     * Activity新建
     *
     * @param activity
     */

    public static void start(BaseActivity activity) {
        // The caller gets RESULT_OK under request code 8 once showSubmitResult reports success.
        Intent starter = new Intent(activity, ApprovalAddActivity.class);
        activity.startActivityForResult(starter, 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_add;
    }

    @Override
    protected ApprovalListView createView() {
        return this;
    }

    @Override
    protected ApprovalPresenter createPresenter(@Nullable Bundle bundle) {
        return new ApprovalPresenter();
    }

    @Override
    protected void init(@Nullable Bundle bundle) {
        // updateTypeUi must run after initViews because it writes to the views found there. It
        // applies the default placing layout and empties brand and model.
        initData();
        //  初始化标题栏
        initTitleBar();
        //  初始化控件
        initViews();

        //  获取列表
        presenter.getModels(this);
        updateTypeUi();

    }

    private void initData() {

    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.approval_new));
        title.setTextColor(getResources().getColor(R.color.black_44));
        ImageView iv = (ImageView) findViewById(R.id.iv_close);
        iv.setVisibility(View.VISIBLE);
        iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        iv.setOnClickListener(this);

        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }


    private void initViews() {

        TabLayoutUtils.setupTextView((TextView) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.freezerMsgTv));
        //  添加设备
        addDeviceLayout = (LinearLayout) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.addDeviceLl);
        freezerLayout = (LinearLayout) findViewById(R.id.freezerLl);

        //  申请类型
        approvalTypeLayout = (RelativeLayout) findViewById(R.id.chooseApprovalTypeRel);
        //  客户名称
        clientLayout = (RelativeLayout) findViewById(R.id.clientRel);
        //  网点
        dotLayout = (RelativeLayout) findViewById(R.id.dotRel);
        //  冰柜型号
        freezerModeLayout = (RelativeLayout) findViewById(R.id.freezerModeRel);
        //  品牌
        brandLayout = (RelativeLayout) findViewById(R.id.brandRel);
        //  需要的数量
        needNumLayout = (RelativeLayout) findViewById(R.id.needNumRel);
        //  备注
        remarksLayout = (RelativeLayout) findViewById(R.id.remarksRel);
        //  申请类型
        approvalTypeText = (TextView) findViewById(R.id.chooseApprovalTypeTv);
        //  经销商
        clientText = (TextView) findViewById(R.id.clientTv);
        //   网点
        dotText = (TextView) findViewById(R.id.dotTv);
        //  型号
        freezerModeText = (TextView) findViewById(R.id.freezerModeTv);
        //  品牌
        brandText = (TextView) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.brandTv);
        //  申请数(放入)
        needNumText = (TextView) findViewById(R.id.needNumTv);
        //  备注
        remarksText = (TextView) findViewById(R.id.remarksTv);
        //  扫码数量(退货)
        showNumText = (TextView) findViewById(R.id.showNumTv);
        showNumLayout = (RelativeLayout) findViewById(R.id.showNumRel);
        //  点击添加
        clickAddText = (TextView) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.clickAddTv);
        //  提交
        submitButton = (Button) findViewById(R.id.submitBtn);

        //  选择申请类型
        approvalTypeLayout.setOnClickListener(this);
        //  选择经销商
        clientLayout.setOnClickListener(this);
        //  选择网点
        dotLayout.setOnClickListener(this);
        //  选择型号
        freezerModeLayout.setOnClickListener(this);
        //  选择品牌
        brandLayout.setOnClickListener(this);
        //  申请数量(放入)
        needNumLayout.setOnClickListener(this);
        //  备注
        remarksLayout.setOnClickListener(this);
        //  点击扫码(退货)
        clickAddText.setOnClickListener(this);
        //  提交
        submitButton.setOnClickListener(this);
    }

    //  申请原因选择
    private void showApprovalTypeDialog() {

        // The sort values 1 and 2 match approvalType, so the request code 7 branch can assign the
        // returned sort directly.
        if (approvalTypes == null) {
            approvalTypes = new ArrayList<>();
            String[] stringArray = getResources().getStringArray(R.array.approval_type_arr);
            approvalTypes.add(new State(1, stringArray[0]));
            approvalTypes.add(new State(2, stringArray[1]));
        }

        // Passes the current type together with the list. The chosen State is read back in
        // onActivityResult case 7.
        AdminLoginTypeActivity.startWithList(this, approvalType, approvalTypes, getResources().getString(R.string.approval_type2));

    }


    /**
     * Switches the visible rows for the active type. Placing shows the quantity row and hides the
     * scanned freezer list and its count. Returns hide the quantity row and show the list, while
     * the count row appears only when something has been scanned.
     */
    private void updateTypeUi() {
        if (approvalType == 1) {

            approvalTypeText.setText(getResources().getString(R.string.put));
            //  冰柜型号
            freezerModeLayout.setVisibility(View.VISIBLE);
            //  品牌
            brandLayout.setVisibility(View.VISIBLE);
            //  申请数量
            needNumLayout.setVisibility(View.VISIBLE);
            //  freezerLayout
            freezerLayout.setVisibility(View.GONE);
            //  showNumText
            showNumLayout.setVisibility(View.GONE);

        } else {

            approvalTypeText.setText(getResources().getString(R.string.return_goods));
            //  冰柜型号
            freezerModeLayout.setVisibility(View.VISIBLE);
            //  品牌
            brandLayout.setVisibility(View.VISIBLE);
            //  申请数量
            needNumLayout.setVisibility(View.GONE);
            //  freezerLayout
            freezerLayout.setVisibility(View.VISIBLE);
            //  showNumText
            refreshDeviceCount();
        }

        // Brand and model indexes of one type mean nothing to the other, so a type switch clears
        // both, and clearing the model also drops any scanned freezers.
        resetBrand();
    }


    /**
     * The button is disabled unless a client, outlet, model and brand are all set. Placing then
     * also needs a quantity that parses to a non-zero int. Returns need at least one scanned
     * freezer and derive quantity and deviceJson from the scan list.
     */
    private void refreshSubmitState() {
        boolean flag = false;
        if (
                client == null || outlet == null ||
                        StringUtils.isNullOrEmpty(deviceModel) || StringUtils.isNullOrEmpty(brandName)
                ) {
            submitButton.setEnabled(flag);
            return;
        }
        //  校验数量
        if (approvalType == 1) {

            try {
                // For example, "0" leaves the button disabled, and "abc" throws
                // NumberFormatException, which is caught and also leaves it disabled.
                if (StringUtils.isNullOrEmpty(quantity) == false && Integer.parseInt(quantity) != 0) {
                    flag = true;
                    deviceJson = "";

                }
            } catch (Exception e) {
                flag = false;
            }

        } else {
            if (scannedDevices.size() == 0) {
                flag = false;
            } else {
                flag = true;
                //  设置申请数量
                quantity = scannedDevices.size() + "";

                //  扫码的设备json数据
                deviceJson = new Gson().toJson(scannedDevices);
            }
        }

        submitButton.setEnabled(flag);

    }

    //  提交申请
    private void submit() {

        //  放入最大允许输入的数量
        if (approvalType == 1 && Integer.parseInt(quantity) > maxNum) {

            // For example, with maxNum 5 and quantity "7" this shows the limit hint and sends
            // nothing.
            showToast(getString(R.string.sub_put_num_hint, maxNum));
            return;
        }


        // Uses the client's name, not its id. The server's answer comes back through
        // showSubmitResult.
        presenter.addApproval(this, approvalType, client.getClientName(), outlet, deviceModel, brandName, quantity, deviceJson, remark);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;

            //  申请类型
            case R.id.chooseApprovalTypeRel:
                showApprovalTypeDialog();
                break;

            //  经销商
            case R.id.clientRel:
                // The chosen client is handled in onActivityResult case 3.
                if (client == null) {
                    ClientListActivity.start(this, "", "");
                } else {
                    ClientListActivity.start(this, client.getClientName(), client.getId());
                }
                break;

            //  网点
            case R.id.dotRel:
                // The outlet list is queried by the client's id, so a client must be picked first.
                // The last argument is true only for placing, and the chosen outlet is handled in
                // case 5.
                if (client == null) {
                    showToast(getResources().getString(R.string.please_client));
                } else {
                    if (outlet == null) {
                        OutletsListActivity.startEditable(this, client.getId(), "", approvalType == 1);
                    } else {
                        OutletsListActivity.startEditable(this, client.getId(), outlet.getId(), approvalType == 1);

                    }
                }

                break;

            //  冰柜型号
            case R.id.freezerModeRel:
                // A brand of the active type must be picked before a model. The model rows come
                // from that brand's entry, and the choice is handled under request code 17.
                if (approvalType == 1 && selectedBrand != null) {
                    AdminLoginTypeActivity.startWithListForResult(this, modelIndex, buildModelStates(selectedBrand.getName(), brandBeans), getResources().getString(R.string.choose_model), 17);
                } else if (approvalType == 2 && selectedModelBean != null) {
                    AdminLoginTypeActivity.startWithListForResult(this, modelIndexAlt, buildModelStates(selectedModelBean.getName(), modelBeans), getResources().getString(R.string.choose_model), 17);
                } else {
                    showToast(getResources().getString(R.string.please_choose_model));
                }

                break;

            //  品牌
            case R.id.brandRel:
                // For returns, the brand rows exist only after the chosen outlet's models have
                // loaded. While they are still null, a tap does nothing.
                if (approvalType == 2) {
                    //  退货
                    if (outlet == null) {
                        showToast(getResources().getString(R.string.please_dot));
                    } else {
                        if (brandStatesAlt != null) {
                            AdminLoginTypeActivity.startWithListForResult(this, brandIndexAlt, brandStatesAlt, getResources().getString(R.string.choose_brand), 16);
                        }
                    }
                } else {
                    //   放入
                    if (brandStates != null) {
                        AdminLoginTypeActivity.startWithListForResult(this, brandIndex, brandStates, getResources().getString(R.string.choose_brand), 16);
                    }
                }

                break;
            //  需要的数量
            case R.id.needNumRel:
                //  获取最大的放入数量
                if (StringUtils.isNullOrEmpty(deviceModel)) {
                    showToast(getResources().getString(R.string.please_choose_device_type));
                } else {

                    //  获取审核最大数量
                    presenter.getAvailableQuantity(this, brandName, deviceModel);
                }
                break;
            //  备注
            case R.id.remarksRel:
                // The edited remark is handled under request code 1.
                EditAdminRemarkActivity.start(this, getString(R.string.admin_remark_title), remark, getString(R.string.admin_remark_hint), 1);
                break;
            //  点击扫码
            case com.pelralia.coldchain.hiron.hairong_yili.R.id.clickAddTv:
                // A return model must be chosen first, because validateScanResult compares each
                // scan with that model.
                if (modelIndexAlt == 0) {
                    showToast(getResources().getString(R.string.please_choose_device_model));
                } else {
                    //  扫码
                    MipcaActivityCapture.startForResult(this, true, 1);
                }
                break;
            //  提交
            case R.id.submitBtn:
                submit();
                break;
        }
    }


    /**
     * Applies a brand pick for the active type. Picking the same brand again keeps the current
     * model and scans. A different brand first clears the model and any scanned freezers, then
     * stores the new brand.
     */
    private void handleBrandResult(Intent intent) {
        State brand = AdminLoginTypeActivity.getState(intent);
        if (approvalType == 1) {

            if (brandIndex != brand.getSort()) {
                resetModel();
                brandIndex = brand.getSort();
                // The sort is 1-based: a sort of 3 selects brandBeans.get(2).
                selectedBrand = brandBeans.get(brandIndex - 1);
                brandName = selectedBrand.getName();
                brandText.setText(selectedBrand.getName());
                //  更新发送的按钮状态
                refreshSubmitState();

            }
        } else {

            if (brandIndexAlt != brand.getSort()) {
                resetModel();
                brandIndexAlt = brand.getSort();
                selectedModelBean = modelBeans.get(brandIndexAlt - 1);
                brandName = selectedModelBean.getName();
                brandText.setText(selectedModelBean.getName());
                //  更新发送的按钮状态
                refreshSubmitState();
            }
        }
    }

    /**
     * Applies a model pick. The 1-based sort indexes the selected brand's model list, which cannot
     * be null here because the picker opens only after a brand is chosen.
     */
    private void handleModelResult(Intent intent) {
        State model = AdminLoginTypeActivity.getState(intent);
        if (approvalType == 1) {
            modelIndex = model.getSort();
            freezerModeText.setText(selectedBrand.getModels().get(modelIndex - 1));
            deviceModel = selectedBrand.getModels().get(modelIndex - 1);
            //  更新发送的按钮状态
            refreshSubmitState();
        } else {
            // Freezers scanned for another model no longer match.
            if (modelIndexAlt != model.getSort()) {
                clearDevices();
            }
            modelIndexAlt = model.getSort();
            freezerModeText.setText(selectedModelBean.getModels().get(modelIndexAlt - 1));
            deviceModel = selectedModelBean.getModels().get(modelIndexAlt - 1);
            //  更新发送的按钮状态
            refreshSubmitState();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave every field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //   备注
                case 1:
                    remark = EditAdminRemarkActivity.getRemark(data);
                    remarksText.setText(remark);
                    break;
                //  申请数量
                case 2:
                    // A null or empty quantity leaves the old text on screen, but the field itself
                    // is replaced. refreshSubmitState then disables submit.
                    quantity = EditApprovalActivity.getResultValue(data);
                    if (!StringUtils.isNullOrEmpty(quantity)) {
                        needNumText.setText(quantity);
                    }
                    //  更新发送的按钮状态
                    refreshSubmitState();
                    break;
                //  经销商
                case 3:
                    client = ClientListActivity.getClient(data);
                    // A new client makes the outlet, scans, brand and model invalid. Clearing the
                    // return brand lists forces them to be reloaded for the next outlet, while the
                    // placing list loaded at start is kept.
                    if (client != null) {
                        clientText.setText(client.getClientName());
                        //   选择客户后，清空之前的网点名称
                        outlet = null;
                        dotText.setText("");
                        //   清空扫码列表
                        clearDevices();
                        //   清空之前的冰柜型号与品牌
                        resetBrand();
                        clearBrandLists();
                    }
                    //  更新发送的按钮状态
                    refreshSubmitState();
                    break;

                case 5:
                    // A new outlet invalidates scans and the previous outlet's brands. The
                    // outlet's return models are requested here, and their answer arrives in
                    // showMoreModels.
                    outlet = OutletsListActivity.getSearchOutletsItem(data);
                    if (outlet != null) {
                        dotText.setText(outlet.getName());
                        //   清空扫码列表
                        clearDevices();

                        //  根据网点id获取网点的设备型号
                        presenter.getModelsByOutlet(this, outlet.getId(), 2);

                        //   清空之前的冰柜型号与品牌
                        resetBrand();
                        clearBrandLists();
                    }
                    //  更新发送的按钮状态
                    refreshSubmitState();
                    break;

                //   获取品牌
                case 16:
                    handleBrandResult(data);
                    break;

                //   获取冰柜型号
                case 17:
                    handleModelResult(data);
                    break;

                //  选择申请类型
                case 7:
                    State item = AdminLoginTypeActivity.getState(data);
                    // The sort is 1 or 2, taken from approvalTypes.
                    approvalType = item.getSort();

                    //  更换ui
                    updateTypeUi();
                    //  更新发送的按钮状态
                    refreshSubmitState();
                    break;

                //   扫码
                case 6:
                    // The scanner returns its result under the "code_key" extra. Only freezers
                    // that pass validateScanResult are added.
                    ScanResuleInOutBean scanResult = data.getParcelableExtra("code_key");
                    if (scanResult != null && validateScanResult(scanResult)) {

                        addScannedDevice(scanResult);
                        refreshDeviceCount();

                    }
                    //  更新发送的按钮状态
                    refreshSubmitState();
                    break;
            }
        }
    }

    /**
     * Adds the freezer to scannedDevices and a matching row to addDeviceLayout. The long-click
     * listener captures both objects, so deleting a row removes exactly that pair.
     */
    private void addScannedDevice(ScanResuleInOutBean data) {
        final FreezerInfo device = new FreezerInfo(data.getAssetNumber(), data.getFreezerModel(), data.getBrand());
        //   将扫码后的设备加入列表中
        scannedDevices.add(device);
        final WarehouseAddDeviceItem item = new WarehouseAddDeviceItem(this)
                .setValues(data.getAssetNumber(), data.getFreezerModel(),
                        data.getBrand());
        //   长按可以移除该设备
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                confirmRemoveDevice(item, device);
                return false;
            }
        });
        addDeviceLayout.addView(item);
    }


    private void confirmRemoveDevice(final WarehouseAddDeviceItem item, final FreezerInfo device) {
        // Removal happens only after the user confirms. Afterwards submit is re-evaluated because
        // the list may now be empty.
        new ConfirmDialog(this, getResources().getString(R.string.freezer_is_sure_delete), 1, new ConfirmDialog.ResultListener() {

            @Override
            public void onResult(int requestCode, boolean result) {
                if (result) {
                    removeDevice(item, device);
                    //  更新发送的按钮状态
                    refreshSubmitState();
                }
            }
        })
                .show();
    }

    /**
     * Drops the row and the list entry together and updates the visible count.
     */
    private void removeDevice(WarehouseAddDeviceItem item, FreezerInfo device) {
        addDeviceLayout.removeView(item);
        scannedDevices.remove(device);
        refreshDeviceCount();
    }

    private void clearDevices() {
        // Clears both the list and its views so they stay in step, and hides the count row.
        scannedDevices.clear();
        addDeviceLayout.removeAllViews();
        refreshDeviceCount();
    }

    /**
     * Accepts a scanned freezer only if it belongs to the chosen client and outlet, has not been
     * scanned already (matched by asset number), and has the chosen return brand and model. The
     * first failing check shows its own toast and rejects the scan.
     */
    private boolean validateScanResult(ScanResuleInOutBean data) {
        if (!data.getClientId().equals(client.getId()) || !data.getOutletsId().equals(outlet.getId())) {
            showToast(getResources().getString(R.string.freezer_not_is_this_dot));
            return false;
        } else {
            // Duplicates are found by asset number, so scanning the same freezer twice is
            // rejected.
            for (FreezerInfo device : scannedDevices) {
                if (device.assetNumber.equals(data.getAssetNumber())) {
                    showToast(getResources().getString(R.string.freezer_added));
                    return false;
                }
            }


            //  判断品牌
            if (!data.getBrand().equals(selectedModelBean.getName())) {
                // The brand must equal the selected return brand. The model is then compared with
                // entry modelIndexAlt - 1 of that brand's model list.
                showToast(R.string.pass_approval_brand_limit);
                return false;
            }

            //  判断型号
            if (!data.getFreezerModel().equals(selectedModelBean.getModels().get((modelIndexAlt - 1)))) {
                showToast(R.string.pass_approval_model_limit);
                return false;
            }

            return true;
        }
    }


    @Override
    public void showSubmitResult(boolean result, String msg) {
        // On failure the form stays open with the message so the user can retry. On success the
        // caller is told RESULT_OK.
        if (!result) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showModels(List<GetModelBean> models) {

        // Receives the placing brand list requested in init and builds its picker rows with
        // 1-based sorts.
        brandBeans = models;

        brandStates = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            brandStates.add(new State(i + 1, models.get(i).getName()));
        }


    }

    @Override
    public void showMoreModels(List<GetModelBean> models) {
        // Receives the chosen outlet's brand list for returns and builds its picker rows the same
        // way, with sort i + 1 for position i.
        modelBeans = models;
        brandStatesAlt = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            brandStatesAlt.add(new State(i + 1, models.get(i).getName()));
        }
    }

    /**
     * 返回最大可放入的数量
     *
     * @param count
     */
    @Override
    public void showCount(Integer count) {
        // A null count opens nothing. Otherwise maxNum is stored before the editor opens, so
        // submit checks against the latest limit. The edited value returns under request code 2.
        if (count != null) {
            maxNum = count;
            //   放入
            EditApprovalActivity.start(this, quantity, getResources().getString(R.string.need_num2), getResources().getString(R.string.approval_put_num_hint, count), 1, count, 2);
        }
    }

    /**
     * Finds the entry whose name equals the brand and numbers its models from 1, so a sort of 2
     * refers to the second model. It returns null when no entry has that name.
     */
    private ArrayList<State> buildModelStates(String brand, List<GetModelBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(brand)) {

                List<String> models = list.get(i).getModels();
                ArrayList<State> result = new ArrayList<>();
                for (int j = 0; j < models.size(); j++) {

                    result.add(new State(j + 1, models.get(j)));
                }

                return result;
            }
        }

        return null;
    }

    /**
     * Both type slots are cleared because only one type is active and its choice must be made
     * again. Freezers scanned for the old model go with it.
     */
    private void resetModel() {
        // Both types' model indexes are cleared because only one type is active and its model
        // choice must be made again.
        modelIndex = 0;
        modelIndexAlt = 0;
        deviceModel = null;
        freezerModeText.setText("");
        clearDevices();
    }

    /**
     * Clears the brand and model choices of both types, and with them any scanned freezers. The
     * loaded brand lists are left alone.
     */
    private void resetBrand() {
        resetModel();
        brandIndex = 0;
        brandIndexAlt = 0;
        brandName = null;
        brandText.setText("");
        selectedBrand = null;
        selectedModelBean = null;


    }

    /**
     * Only the return lists depend on the outlet. The placing lists stay, because they are loaded
     * just once at start.
     */
    private void clearBrandLists() {
        modelBeans = null;
        brandStatesAlt = null;

    }

    /**
     * With an empty scan list the count row is hidden. Otherwise it shows the number of scanned
     * freezers, for example "2".
     */
    private void refreshDeviceCount() {
        showNumText.setText(scannedDevices.size() + "");
        showNumLayout.setVisibility(scannedDevices.size() == 0 ? View.GONE : View.VISIBLE);
    }
}
