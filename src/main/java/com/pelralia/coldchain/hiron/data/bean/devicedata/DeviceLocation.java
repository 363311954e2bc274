/*
 * Holds one device's coordinates plus the address, asset, model, last inspection and type shown on
 * the map, read-only through getters. DeviceInfo extends it to add ownership details.
 */
package com.pelralia.coldchain.hiron.data.bean.devicedata;

/** One device on the device map: its position and what the marker and info panel show. */
public class DeviceLocation {
    /**
     * Primitive doubles, so a missing position reads as 0.0, not null.
     */
    private double latitude;
    private double longitude;
    private String locationAddress;
    private String assetNumber;
    private String freezerModel;
    private String lastInspectionTime;
    private int deviceType;
    private String channelInformationColor;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getLocationAddress() { return locationAddress; }
    public String getAssetNumber() { return assetNumber; }
    public String getFreezerModel() { return freezerModel; }
    public String getLastInspectionTime() { return lastInspectionTime; }
    public int getDeviceType() { return deviceType; }
    public String getChannelInformationColor() { return channelInformationColor; }
}
