package com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.view;

import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanDevice;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface FastPollingView extends BaseView {
    /** The server's devices for the found beacons; null when the look-up failed. */
    void showDevices(List<FastScanDevice> devices);

    void onPollingDone(boolean success);
}
