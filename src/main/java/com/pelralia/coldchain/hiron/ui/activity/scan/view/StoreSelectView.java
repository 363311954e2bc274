package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.data.bean.polling.ConvenienceStores;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface StoreSelectView extends BaseView {
    /**
     * Delivers the stores found together with a message string in a single call.
     */
    void showStore(ConvenienceStores stores, String msg);
}
