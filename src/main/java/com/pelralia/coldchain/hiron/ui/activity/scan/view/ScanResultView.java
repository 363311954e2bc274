package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface ScanResultView extends BaseView {
    /**
     * Single outcome callback that carries a success flag and a message string.
     */
    void onResult(boolean success, String msg);
}
