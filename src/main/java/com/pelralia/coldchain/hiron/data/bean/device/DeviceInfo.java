package com.pelralia.coldchain.hiron.data.bean.device;

import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceLocation;

/** One device as its detail shows it: where it stands (so the map can show it) and whose it is. */
public class DeviceInfo extends DeviceLocation {
    private String brand;
    private String clientName;
    private String outletsId;
    private String outletsName;
    private String putOnYear;
    private String state;

    public String getBrand() { return brand; }
    public String getClientName() { return clientName; }
    public String getOutletsId() { return outletsId; }
    public String getOutletsName() { return outletsName; }
    public String getPutOnYear() { return putOnYear; }
    public String getState() { return state; }
}
