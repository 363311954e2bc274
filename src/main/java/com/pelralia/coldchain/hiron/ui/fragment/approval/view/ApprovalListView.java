package com.pelralia.coldchain.hiron.ui.fragment.approval.view;

import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

/** One tab of applications: a page of them (refresh = the first page), or why none came. */
public interface ApprovalListView extends BaseView {

    void showData(ApprovalBean bean, Boolean refresh, String error);
}
