/*
 * Holds the fields of one inspection to submit, exposed through getters only. There are no setters
 * or constructor parameters, so nothing in this class fills them. Unset strings are null, numbers
 * zero and flags false.
 */
package com.pelralia.coldchain.hiron.data.bean.polling;

/** An inspection sent as form fields to api/home/inspection/add. */
public class SubmitPollingInfo {
    private String assetNumber;
    private int type;
    private boolean goodsNormal;
    private boolean needReplenishment;
    private long inspectionTime;
    private String inspectionAddress;
    /**
     * Longitude is declared before latitude here, while ScanResultInfo declares latitude first, so
     * copy these two values by name, not by position.
     */
    private double inspectionLongitude;
    private double inspectionLatitude;
    private String remark;
    private String deviceUseStatusId;

    public String getAssetNumber() { return assetNumber; }
    public int getType() { return type; }
    public boolean isGoodsNormal() { return goodsNormal; }
    public boolean isNeedReplenishment() { return needReplenishment; }
    public long getInspectionTime() { return inspectionTime; }
    public String getInspectionAddress() { return inspectionAddress; }
    public double getInspectionLongitude() { return inspectionLongitude; }
    public double getInspectionLatitude() { return inspectionLatitude; }
    public String getRemark() { return remark; }
    public String getDeviceUseStatusId() { return deviceUseStatusId; }
}
