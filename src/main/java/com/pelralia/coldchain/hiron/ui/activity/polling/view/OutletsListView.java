package com.pelralia.coldchain.hiron.ui.activity.polling.view;

import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutlets;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface OutletsListView extends BaseView {
    /** The outlets found (null on failure) and the failure's message. */
    void showOutlets(SearchOutlets outlets, String message);
}
