/*
 * Contract for a screen that receives a polling detail and a list of channels, in two separate
 * calls.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.view;

import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.polling.PollingDetail;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface FreezerDetailView extends BaseView {
    void showDetail(PollingDetail detail);

    void showChannels(List<Channel> channels);
}
