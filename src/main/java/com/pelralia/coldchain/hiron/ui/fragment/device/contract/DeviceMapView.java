package com.pelralia.coldchain.hiron.ui.fragment.device.contract;

import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceLocation;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/** The device map: the devices to mark (null on failure) and its info panels. */
public interface DeviceMapView extends BaseView {
    void showDevices(List<DeviceLocation> devices);

    void hideAddressAndInfo();

    void selectCurrentMarker();
}
