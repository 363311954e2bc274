/*
 * Contract for a screen that receives device states together with a message.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.view;

import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface DeviceStateView extends BaseView {
    void showDeviceStates(List<DeviceState> states, String message);
}
