/*
 * Edits or creates an outlet record and hands it back to the caller. start launches the screen for
 * a result with request code 5, passing an EditOutletsInfo that init expects to find; an outlet
 * with an id has its fields prefilled, and one without starts empty. Four text watchers each keep
 * one validity flag and enable save only while name, phone, address and contact person are all
 * non-empty, while the store field is picked from ConvenienceStoreListActivity (request code 7)
 * instead of typed. Saving copies the fields into the same EditOutletsInfo and sends it to
 * EditOutletsInfoPresenter, and onResult returns it under the key it arrived with.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.EditOutletsInfo;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.EditOutletsInfoPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanResultView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.widget.MessageEditTextItem;

public class EditOutletsInfoActivity extends BaseActivity<EditOutletsInfoPresenter,ScanResultView> implements View.OnClickListener, ScanResultView {

    /**
     * Extra key for both the outlet passed in and the outlet returned, so getOutletsInfoFromIntent
     * can read either side.
     */
    private static final String entityKey = "editOutletsInfo";

    /**
     * Instance read from the launching intent; it is updated in place on save and returned as the
     * result.
     */
    private EditOutletsInfo outletsInfo;

    private MessageEditTextItem outletsNameItem;
    private MessageEditTextItem outletsPhoneItem;
    private MessageEditTextItem outletsAddressItem;
    private MessageEditTextItem contractPersonItem;
    private MessageEditTextItem convenienceStoreItem;
    private TextView saveButton;
    /**
     * One flag per required field, each set only by that field's watcher; all start false, so save
     * stays disabled until every watcher has seen non-empty text.
     */
    private boolean nameValid;
    private boolean phoneValid;
    private boolean addressValid;
    private boolean contractPersonValid;

    /**
     * A null activity starts nothing; the caller gets the edited outlet back in onActivityResult
     * with request code 5.
     */
    public static void start(Activity activity, EditOutletsInfo outletsInfo) {
        if (activity != null) {
            Intent intent = new Intent(activity, EditOutletsInfoActivity.class);
            intent.putExtra(entityKey, outletsInfo);
            activity.startActivityForResult(intent, 5);
        }
    }

    public static EditOutletsInfo getOutletsInfoFromIntent(Intent intent){
        if(intent == null){
            return null;
        }
        return intent.getParcelableExtra(entityKey);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_outlets_msg;
    }

    @Override
    protected EditOutletsInfoPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new EditOutletsInfoPresenter();
    }

    @Override
    protected ScanResultView createView() {
        return this;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        outletsInfo = getOutletsInfoFromIntent(getIntent());
        initTitleBar();
        saveButton = findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        // Stays disabled until the watchers report all four required fields filled.
        saveButton.setEnabled(false);

        convenienceStoreItem = findViewById(R.id.convenience_store);
        // Making the store field unfocusable stops typing into it, so a tap opens the store list
        // instead, with the current value passed along.
        convenienceStoreItem.getEditText().setFocusable(false);
        convenienceStoreItem.getEditText().setFocusableInTouchMode(false);
        convenienceStoreItem.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConvenienceStoreListActivity.start(EditOutletsInfoActivity.this, convenienceStoreItem.getValue());
            }
        });

        outletsNameItem = findViewById(R.id.outlets_name);
        outletsNameItem.addValueTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked, so text made only of spaces, such as "  ", still sets
                // the flag to true.
                nameValid = !TextUtils.isEmpty(s.toString());
                // This check runs again on every edit, so clearing any one required field disables
                // save again.
                saveButton.setEnabled(nameValid && phoneValid && addressValid && contractPersonValid);
            }
        });
        outletsPhoneItem = findViewById(R.id.outlets_phone);
        outletsPhoneItem.addValueTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneValid = !TextUtils.isEmpty(s.toString());
                saveButton.setEnabled(nameValid && phoneValid && addressValid && contractPersonValid);
            }
        });
        outletsAddressItem = findViewById(R.id.outlets_address);
        outletsAddressItem.addValueTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                addressValid = !TextUtils.isEmpty(s.toString());
                saveButton.setEnabled(nameValid && phoneValid && addressValid && contractPersonValid);
            }
        });
        contractPersonItem = findViewById(R.id.outlets_contract_person);
        contractPersonItem.addValueTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                contractPersonValid = !TextUtils.isEmpty(s.toString());
                saveButton.setEnabled(nameValid && phoneValid && addressValid && contractPersonValid);
            }
        });
        // Runs after all four watchers are attached, so prefilled values reach the same watchers
        // as typed ones whenever setValue changes the edit text.
        fillOutletsInfo();
    }

    private void fillOutletsInfo() {
        // An outlet without an id is treated as new, and its fields stay empty.
        if (!TextUtils.isEmpty(outletsInfo.getId())) {
            outletsNameItem.setValue(outletsInfo.getName());
            outletsPhoneItem.setValue(outletsInfo.getPhone());
            contractPersonItem.setValue(outletsInfo.getContractPerson());
            outletsAddressItem.setValue(outletsInfo.getAddress());
            convenienceStoreItem.setValue(outletsInfo.getConvenienceStore());
            if(!TextUtils.isEmpty(outletsInfo.getId())) {
                // Save is turned off after prefilling, so an unchanged existing outlet cannot be
                // sent again until a field is edited or a store is chosen.
                saveButton.setEnabled(false);
            }
        }
    }

    private void initTitleBar() {
        TextView titleText = findViewById(R.id.tv_title);
        // The title tells new outlets from existing ones: one without an id gets
        // R.string.edit_outlets, one with an id gets R.string.edit_outlets_info.
        if(TextUtils.isEmpty(outletsInfo.getId())){
            titleText.setText(getResources().getString(R.string.edit_outlets));
        }else{
            titleText.setText(getResources().getString(R.string.edit_outlets_info));
        }
        titleText.setTextColor(getResources().getColor(R.color.black_44));
        ImageView backButton = findViewById(R.id.iv_close);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        backButton.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_save:
                // The store value is copied too, although it is not a required field and may be
                // empty.
                outletsInfo.setName(outletsNameItem.getValue());
                outletsInfo.setPhone(outletsPhoneItem.getValue());
                outletsInfo.setAddress(outletsAddressItem.getValue());
                outletsInfo.setContractPerson(contractPersonItem.getValue());
                outletsInfo.setConvenienceStore(convenienceStoreItem.getValue());
                // The presenter answers through onResult.
                presenter.saveOutletsInfo(this, outletsInfo);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7: convenience store chosen in ConvenienceStoreListActivity
        if(requestCode == 7 && resultCode == RESULT_OK){
            // The chosen store name arrives under the "convenienceStoreName" extra. The store has
            // no text watcher, so save is updated here: a store change alone can be saved.
            convenienceStoreItem.setValue(data.getStringExtra("convenienceStoreName"));
            saveButton.setEnabled(nameValid && phoneValid && addressValid && contractPersonValid);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        outletsInfo = null;
    }

    @Override
    public void onResult(boolean isResult, String id) {
        // On success a non-empty id from the presenter replaces the outlet's id, so for example a
        // new outlet picks up the returned id; an empty id keeps the current one.
        if (isResult) {
            if(!TextUtils.isEmpty(id)){
                outletsInfo.setId(id);
            }
            Intent data = new Intent();
            data.putExtra(entityKey, outletsInfo);
            setResult(RESULT_OK, data);
            finish();
        } else {
            // On failure the result is set to cancelled, but the screen stays open so the user can
            // correct the fields and save again.
            setResult(RESULT_CANCELED);
        }
    }
}
