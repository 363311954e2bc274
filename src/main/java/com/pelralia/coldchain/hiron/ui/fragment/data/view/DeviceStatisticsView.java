package com.pelralia.coldchain.hiron.ui.fragment.data.view;

import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceDataList;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DevicesAreaDataItem;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/** Device statistics: the pie chart data, their colours and the per-area counts (null on failure). */
public interface DeviceStatisticsView extends BaseView {
    void showStatistics(DeviceDataList data);

    void showColors(List<String> colors);

    void showInspectionData(List<DevicesAreaDataItem> items);
}
