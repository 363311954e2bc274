/*
 * Waits in the foreground for NFC tags and turns each tag's UID into a scan-result query. While
 * the activity is resumed, foreground dispatch sends tag intents back to this same instance
 * through onNewIntent. There, recognised NFC actions trigger a vibration, and a worker thread
 * parses the tag and posts the colon-free UID to ScanPresenter on the main thread. The presenter
 * answers through showScanResult, which opens the result screen and closes this one, or through
 * showCode, which shows a dialog. onPause turns dispatch off and stops the icon animation.
 */
package com.pelralia.coldchain.hiron.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.ui.activity.scan.ScanResultMsgActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ScanPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanOperationView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class RfidScannerActivity extends BaseActivity implements View.OnClickListener, ScanOperationView {
    protected boolean ready;
    protected NfcAdapter nfcAdapter;
    public Vibrator vibrator;
    /**
     * Filled by TagParser.parse on the worker thread; only its "uid" entry is read here.
     */
    protected HashMap<String, String> tagInfo;
    private IntentFilter[] intentFilters;
    private PendingIntent pendingIntent;
    /**
     * Both are written by TagReadThread; only uid is passed on to the presenter.
     */
    private String ndefPayload, uid;
    private TextView descView;
    private View nfcIconView;
    /**
     * Gates the vibration in handleTagDetected.
     */
    private boolean vibrateOnScan = true;


    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RfidScannerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        descView = findViewById(R.id.tv_desc);
        nfcIconView = findViewById(R.id.iv_nfc_desc);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        ready = true;

        // Null on devices without NFC; onResume and refreshNfcState check for that case.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // The intent targets this class with FLAG_ACTIVITY_SINGLE_TOP, so a tag read while this
        // activity is on top reaches onNewIntent instead of starting a new instance.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        intentFilters = new IntentFilter[]{};
    }

    /**
     * Returns the ScanPresenter built by createPresenter, which the worker thread later casts back
     * to ScanPresenter.
     */
    protected BasePresenter providePresenter(@Nullable Bundle savedInstanceState) {
        return createPresenter(savedInstanceState);
    }

    @Override
    protected ScanPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new ScanPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rfid;
    }

    protected BaseView provideView() {
        return createView();
    }

    @Override
    protected ScanOperationView createView() {
        return this;
    }

    private void initTitleBar() {
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.rfid_scan));
        tvTitle.setTextColor(getResources().getColor(R.color.black_44));
        ImageView btnBack = findViewById(R.id.iv_close);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setImageDrawable(getResources().getDrawable(R.mipmap.icon_close));
        btnBack.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only these three NFC actions cause vibration; the read thread below is started for every
        // delivered intent.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            handleTagDetected(intent);
        }
        //处理 nfc discover
        new TagReadThread(intent).start();
    }

    protected void handleTagDetected(Intent intent) {

        if (vibrateOnScan) {
            vibrate();
        }
    }


    public void vibrate() {
        // Waits 50 ms, vibrates 100 ms, pauses 50 ms, then vibrates 100 ms; a repeat index of -1
        // plays the pattern once.
        long[] pattern = {50, 100, 50, 100};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Decodes the payload of the first record of the first NDEF message as UTF-8, and returns null
     * when the intent carries no NDEF messages or that record is null.
     */
    protected String readNdefPayload(Intent intent) {
        Parcelable[] msgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (msgs != null) {
            NdefMessage msg = (NdefMessage) msgs[0];
            NdefRecord record = msg.getRecords()[0];
            if (record != null) {
                try {
                    return new String(record.getPayload(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
        }

    }

    @Override
    public void showScanResult(ScanResultInfo scanResultInfo, int fromWhereToScan) {
        ScanResultMsgActivity.start(this, R.string.rfid_scan, scanResultInfo);
        finish();
    }

    @Override
    public void showInOutResult(ScanResuleInOutBean scancode, int position) {

    }

    @Override
    public void showCode(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getResources().getString(R.string.confirm), null);
        builder.setTitle(title);
        builder.setMessage(msg);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void showCodes(List<String> codes) {

    }

    /**
     * Keeps tag parsing off the main thread and hands only the final presenter call back to it.
     */
    private class TagReadThread extends Thread {

        private Intent intent;

        public TagReadThread(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            tagInfo = TagParser.parse(tag);
            ndefPayload = readNdefPayload(intent);
            if (!tagInfo.isEmpty()) {
                uid = tagInfo.get("uid");
                // For example "04:A1:B2:C3" becomes "04A1B2C3" before the query.
                uid = uid.replaceAll(":", "");
                // The query is posted to the main thread with this activity as context and 2 as
                // its last argument.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ScanPresenter) presenter).queryScanResult(RfidScannerActivity.this, uid, 2);
                    }
                });
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Dispatch is enabled only while resumed and is disabled again in onPause, so tags are
            // caught only while this screen is in front.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
        }
        refreshNfcState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            //没获取焦点时，不探测nfc
            nfcAdapter.disableForegroundDispatch(this);
        }
        stopIconAnimation();
    }

    private void refreshNfcState() {
        // Without an adapter the user is told NFC is unavailable and the screen is left.
        if (nfcAdapter == null) {
            Toast.makeText(this, getResources().getString(R.string.rfid_undetected), Toast.LENGTH_LONG).show();
            onBackPressed();
        } else if (nfcAdapter.isEnabled()) {
            descView.setText(getResources().getString(R.string.to_identify_the_nfc));
            startIconAnimation();
        } else {
            descView.setText(getResources().getString(R.string.nfc_disabled));
        }
    }

    private void startIconAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bluetooth_bg_rotate_anim);
        // The linear interpolator keeps the rotation speed constant, and fillAfter holds the last
        // frame once the animation ends.
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        nfcIconView.startAnimation(animation);
    }

    private void stopIconAnimation() {
        nfcIconView.clearAnimation();
    }

    @Override
    public void onScanFinished() {

    }
}
