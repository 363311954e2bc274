package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/**
 * Each result arrives with an int position. Polling results and in/out results come through
 * separate callbacks.
 */
public interface ScanOperationView extends BaseView {
    void showCodes(List<String> codes);
    void showCode(String data,String msg);
    void showScanResult(ScanResultInfo scanResultInfo, int position);
    void showInOutResult(ScanResuleInOutBean scanResultInfo, int position);
    void onScanFinished();

}
