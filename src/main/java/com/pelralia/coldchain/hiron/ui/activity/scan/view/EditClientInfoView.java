package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface EditClientInfoView extends BaseView {
    /** Whether the server took the new client. */
    void finishWithResult(boolean isResult);
}
