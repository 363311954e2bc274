/*
 * Shows the beacons found by BleSearchActivity and lets the user confirm them. The scan results
 * and the location arrive as intent extras, and the presenter's loadDevices turns the results into
 * devices and calls back showDevices. showDevices fills the list adapter, or closes the screen
 * when there are none. Confirm passes the adapter's devices and the current location to the
 * presenter's confirmPolling, and onPollingDone then finishes the screen. Start again reopens the
 * search screen and finishes this one.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanDevice;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanResult;
import com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.presenter.FastPollingPresenter;
import com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.view.FastPollingView;
import com.pelralia.coldchain.hiron.ui.adapter.FastPollingAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseLocationActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FastPollingActivity extends BaseLocationActivity implements View.OnClickListener, FastPollingView {

    private FastPollingAdapter adapter;

    private AMapLocation location;

    /**
     * The keys "list" and "location" must match the ones read by getScanResults and getLocation.
     */
    public static void start(Context context, ArrayList<FastScanResult> results, AMapLocation location) {
        Intent starter = new Intent(context, FastPollingActivity.class);
        starter.putParcelableArrayListExtra("list", results);
        starter.putExtra("location", location);
        context.startActivity(starter);
    }

    /**
     * Returns null for a null intent or when the extra is missing.
     */
    public static ArrayList<FastScanResult> getScanResults(Intent intent){
        if(intent == null){
            return null;
        }
        return intent.getParcelableArrayListExtra("list");
    }

    public static AMapLocation getLocation(Intent intent){
        if(intent == null){
            return null;
        }
        return intent.getParcelableExtra("location");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_polling;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // The presenter comes from an overridable factory and createView returns getView(), so a
        // subclass can supply its own presenter or view.
        return createFastPollingPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FastPollingAdapter();
        // The adapter must be attached before loadDevices below, because the presenter answers
        // through showDevices, which writes to it.
        recyclerView.setAdapter(adapter);
        // This is the location handed over by the search screen; if it is null, onResume asks for
        // one in mode 1.
        location = getLocation(getIntent());
        ((FastPollingPresenter) presenter).loadDevices(this, getScanResults(getIntent()));
        findViewById(R.id.tv_start_again).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        // In location mode 2, continuous updates start here and replace the location passed in.
        if(MyApp.getInstance().getLocationMode() == 2) {
            initLocation();
            startLocation();
        }
    }

    private void initTitleBar(){
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.fast_polling));
        title.setTextColor(getResources().getColor(R.color.black_44));

        ImageView closeBtn = (ImageView)findViewById(R.id.iv_close);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeBtn.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));

    }

    protected FastPollingPresenter createFastPollingPresenter(@Nullable Bundle savedInstanceState){
        return new FastPollingPresenter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                onBackPressed();
                break;
            // Confirm sends whatever devices the adapter holds now, plus the latest location,
            // which may be null.
            case R.id.tv_confirm:
                ((FastPollingPresenter) presenter).confirmPolling(this, adapter.getDevices(), location);
                break;
            case R.id.tv_start_again:
                // A fresh search screen is opened and this one closes; the search screen finishes
                // itself before reopening this screen.
                BleSearchActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }

    protected FastPollingView getView(){
        return this;
    }
    @Override
    public void showDevices(List<FastScanDevice> devices) {
        // A null or empty list shows a toast and closes the screen, so an empty list is never
        // displayed.
        if(devices == null || devices.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.no_scan_device), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        adapter.setDevices(devices);
    }

    @Override
    public void onPollingDone(boolean success) {
        // The screen closes whether or not polling succeeded.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        location = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // In mode 1, a location is requested only while none has come from the intent or from
        // updates.
        if(MyApp.getInstance().getLocationMode() == 1 && location == null) {
            requestLocation();
        }
    }

    @Override
    protected void onLocationChanged(AMapLocation location) {
        // Newer fixes replace the one that came with the intent.
        this.location = location;
    }
}
