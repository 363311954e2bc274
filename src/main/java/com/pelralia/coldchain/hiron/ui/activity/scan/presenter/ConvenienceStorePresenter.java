/*
 * Sends one search through ServerCall and hands the answer to StoreSelectView.showStore. Success
 * passes the data with an empty message, and failure passes null with the message. Each callback
 * checks getView first, because the view may be detached before the answer arrives.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.StoreSelectView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/**
 * The convenience stores whose name holds the text.
 */
public class ConvenienceStorePresenter extends BasePresenter<StoreSelectView> {

    public void searchStores(BaseActivity activity, String text) {
        ServerCall.run(activity, RetrofitUtil.createService(PollingService.class).searchConvenienceStores(MyRequest.searchConvenienceStores(text)),
                result -> { if (getView() != null) getView().showStore(result.getData(), ""); },
                message -> { if (getView() != null) getView().showStore(null, message); });
    }
}
