package com.pelralia.coldchain.hiron.ui.base;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

/**
 * A screen that needs the phone's position from AMap: initLocation + startLocation for continuous
 * fixes, or requestLocation for one fix. Good fixes arrive in onLocationChanged.
 */
public abstract class BaseLocationActivity<P extends BasePresenter, V extends BaseView> extends BaseActivity<P, V> {
    private AMapLocationClient client;
    private boolean once;

    protected void initLocation() {
        initLocation(false);
    }

    private void initLocation(boolean once) {
        if (client != null && this.once == once) {
            return;
        }
        destroyLocation();
        this.once = once;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        option.setOnceLocation(once);
        option.setInterval(10000);
        client = new AMapLocationClient(getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() == 0 && !isFinishing()) {
                    BaseLocationActivity.this.onLocationChanged(location);
                }
            }
        });
    }

    protected void startLocation() {
        if (client == null) {
            initLocation();
        }
        client.startLocation();
    }

    /** One fix, then the client stops by itself. */
    protected void requestLocation() {
        initLocation(true);
        client.startLocation();
    }

    protected void onLocationChanged(AMapLocation location) {
    }

    private void destroyLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }

    @Override
    protected void onDestroy() {
        destroyLocation();
        super.onDestroy();
    }
}
