package com.pelralia.coldchain.hiron.ui.fragment.device.view;

import com.pelralia.coldchain.hiron.data.bean.device.FreezerDevice;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/** A device list: a page of devices, replacing (refresh) or following the shown ones, and the empty hint. */
public interface DeviceListView extends BaseView {
    void showDevices(List<FreezerDevice> devices, boolean refresh, String hint);
}
