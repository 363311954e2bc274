/*
 * Holds one freezer's description, its current reading and the outlet it sits at, as a mutable
 * bean that Android can pass between components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the eleven fields in the same order and with the same types, because the
 * parcel carries no field names. CREATOR is the entry point the framework uses to rebuild
 * instances. The freezer setters return this so calls can be chained, while the client and outlet
 * setters return nothing.
 */
package com.pelralia.coldchain.hiron.data.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

public class FreezerDevice implements Parcelable {

    /**
     * Starts as an empty string rather than null, as do assetNumber and brand; the other text
     * fields start as null.
     */
    protected String freezerModel = "";	//冰箱型号
    protected String assetNumber = "";	//冰箱资产编号
    protected String brand = "";		//冰箱品牌
    protected String locationAddress;	//冰箱位置地址
    protected String deviceType;	//设备类型
    /**
     * Defaults to 0.0f until set, so a zero reading cannot be told apart from one that was never
     * set.
     */
    protected float temp1;	//冰箱当前温度值
    //冰箱的网络状态
    protected String onlineMsg;
    protected String clientName;			//客户名称
    protected String outletsName; 			//网点名称
    protected String outletsAddress; 		//网点地址
    /**
     * Private, unlike the other fields, so subclasses reach it only through its getter and setter.
     */
    private String outletsType;     	//网点所属(类型)

    public String getOutletsType() {
        return outletsType;
    }

    public void setOutletsType(String outletsType) {
        this.outletsType = outletsType;
    }
    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    public String getOutletsAddress() {
        return outletsAddress;
    }

    public void setOutletsAddress(String outletsAddress) {
        this.outletsAddress = outletsAddress;
    }

    /**
     * Leaves every field at its initial value, to be filled through the setters.
     */
    public FreezerDevice() {
    }

    public String getFreezerModel() {
        return freezerModel;
    }

    public FreezerDevice setFreezerModel(String freezerModel) {
        this.freezerModel = freezerModel;
        return this;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public FreezerDevice setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public FreezerDevice setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public FreezerDevice setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public FreezerDevice setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public float getTemp1() {
        return temp1;
    }

    public FreezerDevice setTemp1(float temp1) {
        this.temp1 = temp1;
        return this;
    }

    public String getOnlineMsg() {
        return onlineMsg;
    }

    public FreezerDevice setOnlineMsg(String onlineMsg) {
        this.onlineMsg = onlineMsg;
        return this;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.freezerModel);
        parcel.writeString(this.assetNumber);
        parcel.writeString(this.brand);
        parcel.writeString(this.locationAddress);
        parcel.writeString(this.deviceType);
        parcel.writeFloat(this.temp1);
        parcel.writeString(this.onlineMsg);
        parcel.writeString(this.clientName);
        parcel.writeString(this.outletsName);
        parcel.writeString(this.outletsAddress);
        parcel.writeString(this.outletsType);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A field written as null comes back as
     * null, so the empty-string defaults on the first three fields do not survive a round trip
     * once a null has been set.
     */
    protected FreezerDevice(Parcel in) {
        this.freezerModel = in.readString();
        this.assetNumber = in.readString();
        this.brand = in.readString();
        this.locationAddress = in.readString();
        this.deviceType = in.readString();
        this.temp1 = in.readFloat();
        this.onlineMsg = in.readString();
        this.clientName = in.readString();
        this.outletsName = in.readString();
        this.outletsAddress = in.readString();
        this.outletsType = in.readString();
    }

    /**
     * Used by the framework, for example when reading a FreezerDevice from an Intent extra or a
     * Bundle, to rebuild single objects and to allocate typed arrays.
     */
    public static final Parcelable.Creator<FreezerDevice> CREATOR = new Parcelable.Creator<FreezerDevice>() {
        @Override
        public FreezerDevice createFromParcel(Parcel source) {
            return new FreezerDevice(source);
        }

        @Override
        public FreezerDevice[] newArray(int size) {
            return new FreezerDevice[size];
        }
    };
}
