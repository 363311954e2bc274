package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/**
 * Each result arrives with its int scan type. Polling results and in/out results come through
 * separate callbacks.
 */
public interface ScanOperationView extends BaseView {
    void showCodes(List<String> codes);
    void showCode(String code,String msg);
    void showScanResult(ScanResultInfo scanResultInfo, int type);
    void showInOutResult(ScanResuleInOutBean scanResultInfo, int type);
    void onScanFinished();

}
