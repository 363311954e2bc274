package com.pelralia.coldchain.hiron.data.bean.devicedata;

/** The alarm chart data of api/home/dataCenter/getAlarmChart; no caller reads a member yet. */
public class DeviceAlarmInfo {
}
