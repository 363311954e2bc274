package com.pelralia.coldchain.hiron.ui.activity.approval.view;

import com.pelralia.coldchain.hiron.data.bean.approval.GetModelBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface ApprovalListView extends BaseView {

    void onResult(boolean isSuc, String errorMsg);

    void onModelsLoaded(List<GetModelBean> getModelBeans);

    void onMoreModelsLoaded(List<GetModelBean> getModelBeans);

    void setCurrentPage(Integer currentPage);
}
