package com.pelralia.coldchain.hiron.ui.activity.data.view;

import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceInspection;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/** The inspection drill-down: the rows one level down (null on failure) for the year sent. */
public interface InspectionView extends BaseView {
    void showInspections(List<DeviceInspection> inspections, String year);
}
