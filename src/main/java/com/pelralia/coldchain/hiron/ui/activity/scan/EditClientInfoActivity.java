/*
 * Lets the user reassign the client of a scanned asset. init reads a ScanResultInfo from the
 * launching intent, keeps it as originalInfo and works on a clone, editedInfo. Tapping the client
 * name opens ChooseClientInfoActivity, and its result (request code 3) overwrites the client
 * fields of editedInfo and refreshes the four rows. The complete button submits through
 * EditClientInfoPresenter only when the chosen client id differs from the original. The
 * finishWithResult callback returns editedInfo to the caller under the same extra key the input
 * was read from.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.data.bean.EditClientInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.EditClientInfoPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.EditClientInfoView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;

public class EditClientInfoActivity extends BaseActivity<EditClientInfoPresenter, EditClientInfoView>
        implements View.OnClickListener, EditClientInfoView{

    /**
     * Extra key used both for the incoming scan result and for the edited result sent back, so
     * getScanResultFromIntent can read either one.
     */
    private static final String originalInfoKey = "originalScanResultInfo";

    /**
     * Values as received; after init only its client id is read, to tell whether a different
     * client was picked.
     */
    private ScanResultInfo originalInfo;

    /**
     * Working copy that collects the chosen client and is sent back on success.
     */
    private ScanResultInfo editedInfo;

    @Override
    protected EditClientInfoPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new EditClientInfoPresenter();
    }

    @Override
    protected EditClientInfoView createView() {
        return this;
    }

    /**
     * Returns null for a null intent or a missing extra; it is public so a caller can read this
     * screen's result with the same key.
     */
    public static ScanResultInfo getScanResultFromIntent(Intent intent) {
        if(intent == null){
            return null;
        }
        return intent.getParcelableExtra(originalInfoKey);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        originalInfo = getScanResultFromIntent(getIntent());
        // Without a scan result there is nothing to edit, so the screen closes before any view is
        // wired up.
        if(originalInfo == null){
            finish();
            return;
        }
        editedInfo = originalInfo.clone();
        initTitleBar();
        findViewById(R.id.tv_complete).setOnClickListener(this);
        // The rows show the original values first and change only after a client is chosen.
        fillClientInfo(originalInfo);
    }

    private void fillClientInfo(ScanResultInfo info){
        if(info != null){
            MessageTextItem clientNameItem = findViewById(R.id.mit_client_name);
            MessageTextItem addressItem = findViewById(R.id.mit_address);
            MessageTextItem contactsItem = findViewById(R.id.mit_contacts);
            MessageTextItem phoneItem = findViewById(R.id.mit_phone);
            clientNameItem.setValue(info.getClientName());
            addressItem.setValue(info.getClientAddress());
            contactsItem.setValue(info.getContractPerson());
            phoneItem.setValue(info.getPhone());
            // Only the client-name row is clickable; the other three rows just display the chosen
            // client's details.
            clientNameItem.setOnClickListener(this);
        }
    }

    private void initTitleBar(){
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.edit_client_info));
        titleText.setTextColor(getResources().getColor(R.color.black_44));
        ImageView backButton = findViewById(R.id.iv_close);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        backButton.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_client_msg;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_complete:
                // only submit when another client has been chosen
                if(editedInfo != null && !StringUtils.isNullOrEmpty(editedInfo.getClientId()) && !editedInfo.getClientId().equals(originalInfo.getClientId())){
                    // The request carries the asset number, the new client id and the outlet
                    // fields, all copied from the working copy.
                    EditClientInfo editClientInfo = new EditClientInfo();
                    editClientInfo.setAssetNumber(editedInfo.getAssetNumber());
                    editClientInfo.setClientId(editedInfo.getClientId());
                    editClientInfo.setOutletsName(editedInfo.getOutletsName());
                    editClientInfo.setOutletsPhone(editedInfo.getOutletsPhone());
                    editClientInfo.setOutletsContractPerson(editedInfo.getOutletsContractPerson());
                    editClientInfo.setOutletsAddress(editedInfo.getOutletsAddress());
                    presenter.submitClientInfo(this, editClientInfo);
                }else{
                    onBackPressed();
                }
                break;
            case R.id.mit_client_name:
                // Passes the currently selected client, so the chooser receives the latest choice
                // rather than the original.
                Client client = new Client();
                client.setClientName(editedInfo.getClientName());
                client.setPhone(editedInfo.getPhone());
                client.setId(editedInfo.getClientId());
                client.setContractPerson(editedInfo.getContractPerson());
                client.setClientAddress(editedInfo.getClientAddress());
                ChooseClientInfoActivity.start(this, client);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        originalInfo = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: client chosen in ChooseClientInfoActivity
        if(requestCode == 3 && resultCode == RESULT_OK){
            Client client = ChooseClientInfoActivity.getClientFromIntent(data);
            // The working copy is updated only when a client with a non-empty id came back; a
            // cancelled or empty choice leaves it untouched.
            if(client != null && !StringUtils.isNullOrEmpty(client.getId())){
                // A fresh object is made if there is no working copy, so the chosen client is
                // still kept.
                if(editedInfo == null){
                    editedInfo = new ScanResultInfo();
                }
                editedInfo.setClientId(client.getId());
                editedInfo.setClientName(client.getClientName());
                editedInfo.setClientAddress(client.getClientAddress());
                editedInfo.setContractPerson(client.getContractPerson());
                editedInfo.setPhone(client.getPhone());
                fillClientInfo(editedInfo);
            }
        }
    }

    @Override
    public void finishWithResult(boolean isResult) {
        // On success the result intent carries editedInfo; on failure only RESULT_CANCELED is set;
        // the screen closes in both cases.
        if(isResult){
            Intent intent = new Intent();
            intent.putExtra(originalInfoKey, editedInfo);
            setResult(RESULT_OK, intent);
        }else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
