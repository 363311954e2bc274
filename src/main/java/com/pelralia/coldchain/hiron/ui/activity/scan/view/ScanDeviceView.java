package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/**
 * View contract fed by a presenter: a channel list, device states paired with an error message, and
 * two success callbacks.
 */
public interface ScanDeviceView extends BaseView {
    void showChannels(List<Channel> channels);
    void showDeviceStates(List<DeviceState> states, String errorMsg);
    void onStateChanged(boolean success);
    void onResult(boolean success, String msg);
}
