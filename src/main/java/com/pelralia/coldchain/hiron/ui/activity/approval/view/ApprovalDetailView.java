/*
 * View callback that receives an approval's detail bean, or an error message when loading the
 * detail did not succeed.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval.view;

import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalDetialBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface ApprovalDetailView extends BaseView {

    void showDetail(ApprovalDetialBean approvalDetialBean, String errorMsg);
}
