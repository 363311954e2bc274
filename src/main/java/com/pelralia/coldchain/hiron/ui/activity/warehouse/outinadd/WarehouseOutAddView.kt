/*
 * Callbacks through which the presenter returns the loaded approval list and the submit outcome,
 * each with a message.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd

import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView

interface WarehouseOutAddView: BaseView {
    fun showApprovalList(list: List<WarehouseApprovalBean>?, msg: String)

    fun showResult(success: Boolean, msg: String)
}
