package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/**
 * View contract fed by a presenter: a channel list, device states paired with a date string, and
 * two runSync callbacks.
 */
public interface ScanDeviceView extends BaseView {
    void showChannels(List<Channel> channels);
    void showDeviceStates(List<DeviceState> states, String date);
    void onStateChanged(boolean runSync);
    void onResult(boolean runSync, String msg);
}
