/*
 * Callback through which the warehouse record presenter delivers a page of records, or a failure
 * message, to the list screen.
 */
package com.pelralia.coldchain.hiron.ui.fragment.warehouse.outin;

import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseOutInBean;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface WarehouseOutInView extends BaseView {
    void showRecords(List<WarehouseOutInBean.ListBean> records, boolean isRefresh, String toastMessage);
}
