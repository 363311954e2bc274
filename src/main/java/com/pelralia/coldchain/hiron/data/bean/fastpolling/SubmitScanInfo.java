package com.pelralia.coldchain.hiron.data.bean.fastpolling;

import com.amap.api.location.AMapLocation;

/** One fast-scan inspection, sent as JSON under "infos" to api/home/inspection/quickAdd: the device and where it was seen. */
public class SubmitScanInfo {
    private final String assetNumber;
    private final double longitude;
    private final double latitude;
    private final String address;

    /** Without a location the place is sent as 0/0 with an empty address. */
    public SubmitScanInfo(String assetNumber, AMapLocation location) {
        this.assetNumber = assetNumber;
        this.longitude = location == null ? 0 : location.getLongitude();
        this.latitude = location == null ? 0 : location.getLatitude();
        this.address = location == null || location.getAddress() == null ? "" : location.getAddress();
    }
}
