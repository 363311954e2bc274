/*
 * Results the warehouse home screen receives from its presenter: the fetched version list and the
 * repeat-login outcome.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.main;

import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface WarehouseMainView extends BaseView {
    void showVersions(List<VersionItem> items);
    void onLoginResult(boolean success);
}
