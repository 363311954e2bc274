/*
 * Holds one inspection record of an asset at an outlet and makes it Parcelable so it can travel in
 * Intents or Bundles. The record covers the inspector, asset and chip numbers, client and outlet
 * details, goods state, images and several money-related strings. Values are filled through
 * setters, a few of which return this for chaining. writeToParcel and the Parcel constructor walk
 * one shared sequence of values, because a Parcel stores no field names and each read simply takes
 * the next value in line.
 */
package com.pelralia.coldchain.hiron.data.bean.polling;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PollingDetail implements Parcelable {

    //巡检人
    private String inspectionPerson;

    //是否存在欠货
    private boolean needReplenishment;
    //资产地址
    private String address;

    /**
     * Kept as a String rather than a boolean like needReplenishment, so it is written with
     * writeString and reads back as null when it was never set.
     */
    public String getConvenienceStore() {
        return convenienceStore;
    }

    public void setConvenienceStore(String convenienceStore) {
        this.convenienceStore = convenienceStore;
    }

    //是否便利店
    private String convenienceStore;
    //资产编号
    private String assetNumber;
    //芯片编号
    private String chipNumber;
    //客户名称
    private String clientName;
    //巡检时间
    private long inspectionTime;
    //货品是否正常
    private boolean goodsNormal;
    //设备型号
    private String freezerModel;
    //补充货品时描述信息
    private String remark;
    //图片信息，多张
    private List<String> images;
    private String vendorProductCode;
    //终端配送决策说明
    private String terminalDeliveryPolicyDescription;
    //终端配送决策
    private String terminalDeliveryPolicy;
    //人民币押金
    private String rmbDeposit;
    //年返金
    private String yearRefund;
    //人民币返金
    private String rmbRefund;

    public String getInspectionPerson() {
        return inspectionPerson;
    }

    public void setInspectionPerson(String inspectionPerson) {
        this.inspectionPerson = inspectionPerson;
    }

    /**
     * Is false until set; across a Parcel it travels as a single byte rather than as a boolean.
     */
    public boolean isNeedReplenishment() {
        return needReplenishment;
    }

    public void setNeedReplenishment(boolean needReplenishment) {
        this.needReplenishment = needReplenishment;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    public void setChipNumber(String chipNumber) {
        this.chipNumber = chipNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Is 0 until set, and that 0 goes through a Parcel round trip unchanged because it is written
     * and read as a long.
     */
    public long getInspectionTime() {
        return inspectionTime;
    }

    public void setInspectionTime(long inspectionTime) {
        this.inspectionTime = inspectionTime;
    }

    public boolean isGoodsNormal() {
        return goodsNormal;
    }

    public void setGoodsNormal(boolean goodsNormal) {
        this.goodsNormal = goodsNormal;
    }

    public String getFreezerModel() {
        return freezerModel;
    }

    public void setFreezerModel(String freezerModel) {
        this.freezerModel = freezerModel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the held list itself, so a caller that edits the list also edits this record.
     */
    public List<String> getImages() {
        return images;
    }

    /**
     * Keeps the reference it is given rather than a copy and returns this for chaining. A null
     * list is allowed: writeStringList stores it as a length of -1, and createStringArrayList
     * turns that back into null.
     */
    public PollingDetail setImages(List<String> images) {
        this.images = images;
        return this;
    }

    /**
     * Leaves every String and the list null, both booleans false and inspectionTime 0; the values
     * are then filled in through the setters.
     */
    public PollingDetail() {
    }

    public String getOutletsType() {
        return outletsType;
    }

    public void setOutletsType(String outletsType) {
        this.outletsType = outletsType;
    }

    private String outletsType;

    public String getVendorProductCode() {
        return vendorProductCode;
    }

    /**
     * Returns this, like setImages and setUseStatus, so these three calls can be chained; the
     * other setters return void.
     */
    public PollingDetail setVendorProductCode(String vendorProductCode) {
        this.vendorProductCode = vendorProductCode;
        return this;
    }

    public String getTerminalDeliveryPolicyDescription() {
        return terminalDeliveryPolicyDescription;
    }

    public void setTerminalDeliveryPolicyDescription(String terminalDeliveryPolicyDescription) {
        this.terminalDeliveryPolicyDescription = terminalDeliveryPolicyDescription;
    }

    public String getTerminalDeliveryPolicy() {
        return terminalDeliveryPolicy;
    }

    public void setTerminalDeliveryPolicy(String terminalDeliveryPolicy) {
        this.terminalDeliveryPolicy = terminalDeliveryPolicy;
    }


    public String getRmbDeposit() {
        return rmbDeposit;
    }

    public void setRmbDeposit(String rmbDeposit) {
        this.rmbDeposit = rmbDeposit;
    }

    public String getYearRefund() {
        return yearRefund;
    }

    public void setYearRefund(String yearRefund) {
        this.yearRefund = yearRefund;
    }

    public String getRmbRefund() {
        return rmbRefund;
    }

    public void setRmbRefund(String rmbRefund) {
        this.rmbRefund = rmbRefund;
    }

    /**
     * flags is never consulted, so every value is written unconditionally. The order of the calls
     * here, not the order of the field declarations, defines the layout that the Parcel
     * constructor must follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inspectionPerson);
        // Writes 1 for true and 0 for false; the constructor reads the byte with != 0, so any
        // nonzero byte would come back as true.
        dest.writeByte(this.needReplenishment ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
        dest.writeString(this.assetNumber);
        dest.writeString(this.chipNumber);
        dest.writeString(this.clientName);
        dest.writeLong(this.inspectionTime);
        dest.writeByte(this.goodsNormal ? (byte) 1 : (byte) 0);
        dest.writeString(this.freezerModel);
        dest.writeString(this.remark);
        // Writes the element count followed by each string, so the constructor must read this slot
        // with a matching list read.
        dest.writeStringList(this.images);
        // The values from here on belong to fields declared further down the class; their place in
        // this sequence is all that matters for parceling.
        dest.writeString(this.vendorProductCode);
        dest.writeString(this.useStatus);
        dest.writeString(this.firstChannelInformationId);
        dest.writeString(this.secondChannelInformationId);
        dest.writeString(this.thirdChannelInformationId);
        dest.writeString(this.brand);
        dest.writeString(this.assetProperties);
        dest.writeString(this.putOnYear);
        dest.writeString(this.clientName);
        dest.writeString(this.clientId);
        dest.writeString(this.outletsId);
        dest.writeString(this.outletsName);
        dest.writeString(this.convenienceStore);
        dest.writeString(this.outletsAddress);
        dest.writeString(this.outletsContractPerson);
        dest.writeString(this.outletsPhone);
        dest.writeString(this.freezerType);
        dest.writeString(this.refundPolicy);
        // outletsType fills the last slot, so a value appended after it must also be read last in
        // the Parcel constructor.
        dest.writeString(this.outletsType);
    }

    /**
     * Each read takes the next value in the order writeToParcel used. Adding or moving a value in
     * only one of the two methods shifts every later value. For example, an extra writeString
     * placed before address would make address receive that string and assetNumber receive the old
     * address.
     */
    protected PollingDetail(Parcel in) {
        this.inspectionPerson = in.readString();
        // Pairs with the byte written for needReplenishment, restoring true for any nonzero value.
        this.needReplenishment = in.readByte() != 0;
        this.address = in.readString();
        this.assetNumber = in.readString();
        this.chipNumber = in.readString();
        this.clientName = in.readString();
        this.inspectionTime = in.readLong();
        this.goodsNormal = in.readByte() != 0;
        this.freezerModel = in.readString();
        this.remark = in.readString();
        // Builds a new ArrayList from the stored count and strings, or returns null when the count
        // is -1, so the images list after unparceling is never the same object as the one that was
        // written.
        this.images = in.createStringArrayList();
        this.vendorProductCode = in.readString();
        this.useStatus = in.readString();
        this.firstChannelInformationId = in.readString();
        this.secondChannelInformationId = in.readString();
        this.thirdChannelInformationId = in.readString();
        this.brand = in.readString();
        this.assetProperties = in.readString();
        this.putOnYear = in.readString();
        this.clientName = in.readString();
        this.clientId = in.readString();
        this.outletsId = in.readString();
        this.outletsName = in.readString();
        this.convenienceStore = in.readString();
        this.outletsAddress = in.readString();
        this.outletsContractPerson = in.readString();
        this.outletsPhone = in.readString();
        this.freezerType = in.readString();
        this.refundPolicy = in.readString();
        // The final read; it must stay aligned with the final write in writeToParcel.
        this.outletsType = in.readString();
    }


    /**
     * Android uses this public static CREATOR field to rebuild records from a Parcel; newArray
     * supplies typed arrays when a whole array of records is unparceled.
     */
    public static final Creator<PollingDetail> CREATOR = new Creator<PollingDetail>() {
        @Override
        public PollingDetail createFromParcel(Parcel source) {
            return new PollingDetail(source);
        }

        @Override
        public PollingDetail[] newArray(int size) {
            return new PollingDetail[size];
        }
    };

    /**
     * Returns 0 because every value is a plain string, number or byte, with no file descriptor
     * among them.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared after CREATOR, but the field's place in the class has no effect on parceling; only
     * its slot in writeToParcel and in the Parcel constructor does.
     */
    private String useStatus;

    public String getUseStatus() {
        return useStatus;
    }

    /**
     * Returns this so that it can be chained with setImages and setVendorProductCode.
     */
    public PollingDetail setUseStatus(String useStatus) {
        this.useStatus = useStatus;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private String clientId;

    public String getOutletsId() {
        return outletsId;
    }

    public void setOutletsId(String outletsId) {
        this.outletsId = outletsId;
    }

    private String outletsId;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    private String deviceNumber;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    private String brand;

    public String getAssetProperties() {
        return assetProperties;
    }

    public void setAssetProperties(String assetProperties) {
        this.assetProperties = assetProperties;
    }

    private String assetProperties;

    public String getPutOnYear() {
        return putOnYear;
    }

    public void setPutOnYear(String putOnYear) {
        this.putOnYear = putOnYear;
    }

    private String putOnYear;

    public String getFirstChannelInformationId() {
        return firstChannelInformationId;
    }

    public void setFirstChannelInformationId(String firstChannelInformationId) {
        this.firstChannelInformationId = firstChannelInformationId;
    }

    private String firstChannelInformationId;

    public String getSecondChannelInformationId() {
        return secondChannelInformationId;
    }

    public void setSecondChannelInformationId(String secondChannelInformationId) {
        this.secondChannelInformationId = secondChannelInformationId;
    }

    private String secondChannelInformationId;

    public String getThirdChannelInformationId() {
        return thirdChannelInformationId;
    }

    public void setThirdChannelInformationId(String thirdChannelInformationId) {
        this.thirdChannelInformationId = thirdChannelInformationId;
    }

    private String thirdChannelInformationId;


    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    private String outletsName;

    public String getOutletsAddress() {
        return outletsAddress;
    }

    public void setOutletsAddress(String outletsAddress) {
        this.outletsAddress = outletsAddress;
    }

    private String outletsAddress;

    public String getOutletsContractPerson() {
        return outletsContractPerson;
    }

    public void setOutletsContractPerson(String outletsContractPerson) {
        this.outletsContractPerson = outletsContractPerson;
    }

    private String outletsContractPerson;

    public String getOutletsPhone() {
        return outletsPhone;
    }

    public void setOutletsPhone(String outletsPhone) {
        this.outletsPhone = outletsPhone;
    }

    private String outletsPhone;

    public String getFreezerType() {
        return freezerType;
    }

    public void setFreezerType(String freezerType) {
        this.freezerType = freezerType;
    }

    private String freezerType;

    public String getRefundPolicy() {
        return refundPolicy;
    }

    public void setRefundPolicy(String refundPolicy) {
        this.refundPolicy = refundPolicy;
    }

    /**
     * Written and read as the second-to-last slot, just before outletsType.
     */
    private String refundPolicy;
}
