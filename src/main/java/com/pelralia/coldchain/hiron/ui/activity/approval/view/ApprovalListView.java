/*
 * View callbacks for the approval list screen: the outcome of a submission, lists of GetModelBean
 * items through showModels or showMoreModels, and a count to display.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval.view;

import com.pelralia.coldchain.hiron.data.bean.approval.GetModelBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface ApprovalListView extends BaseView {

    void showSubmitResult(boolean isSuc, String errorMsg);

    void showModels(List<GetModelBean> getModelBeans);

    void showMoreModels(List<GetModelBean> getModelBeans);

    void showCount(Integer count);
}
