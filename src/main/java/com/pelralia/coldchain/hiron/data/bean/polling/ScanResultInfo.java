/*
 * Carries one scanned device, with its client, outlet, channel and inspection details, between
 * screens as an Android Parcelable, and can be duplicated with clone. writeToParcel writes all 42
 * fields in a fixed order, and the Parcel constructor reads them back in that same order; CREATOR
 * uses that constructor to rebuild the object on the receiving side. The device-describing fields,
 * auditStatus and canUpdate have only getters, so within this class only the Parcel constructor
 * assigns them. The client, outlet, channel and inspection fields also have setters. clone returns
 * a field-by-field copy, so calling a setter on the copy leaves the original's field as it was.
 */
package com.pelralia.coldchain.hiron.data.bean.polling;

import android.os.Parcel;
import android.os.Parcelable;

/** A scanned device with its client, outlet, channel and the inspection being filled in; passed as "freezer"/"originalScanResultInfo". */
public class ScanResultInfo implements Parcelable, Cloneable {
    /**
     * Device identity and description. These have getters only, so a screen can read them but not
     * change them through this class.
     */
    private String assetNumber;
    private String chipNumber;
    private String deviceNumber;
    private String brand;
    private String freezerModel;
    private String assetProperties;
    private String putOnYear;
    private String freezerType;
    /**
     * Client fields. Unlike the device fields above, each one has a setter, so a caller can
     * replace them one at a time.
     */
    private String clientId;
    private String clientName;
    private String clientAddress;
    private String contractPerson;
    private String phone;
    /**
     * Outlet fields. They have the same names as the fields of SearchOutletsItem, but nothing in
     * this class copies one into the other.
     */
    private String outletsId;
    private String outletsName;
    private String outletsPhone;
    private String outletsContractPerson;
    private String outletsAddress;
    private String convenienceStore;
    private String outletsType;
    private String deviceUseStatusId;
    private String terminalDeliveryPolicy;
    private String terminalDeliveryPolicyDescription;
    /**
     * Money and year amounts are kept as text, so no parsing or rounding happens in this class.
     */
    private String rmbDeposit;
    private String rmbRefund;
    private String yearRefund;
    /**
     * Three channel levels, each an id and a name with separate setters. Setting one of the pair
     * does not touch the other.
     */
    private String firstChannelInformationId;
    private String firstChannelInformationName;
    private String secondChannelInformationId;
    private String secondChannelInformationName;
    private String thirdChannelInformationId;
    private String thirdChannelInformationName;
    private String inspectionAddress;
    private String remark;
    /**
     * Primitive fields default to 0, 0L and 0.0 when not set. The Parcel round trip keeps those
     * defaults unchanged.
     */
    private int type;
    private long inspectionTime;
    private double inspectionLatitude;
    private double inspectionLongitude;
    /**
     * The flags default to false. auditStatus and canUpdate have no setters, so only the Parcel
     * constructor can make them true.
     */
    private boolean goodsNormal;
    private boolean needReplenishment;
    private boolean auditStatus;
    private boolean canUpdate;

    /**
     * The public way to create an empty instance: strings null, numbers zero, flags false. The
     * other constructor is protected and takes a Parcel.
     */
    public ScanResultInfo() {
    }

    public String getAssetNumber() { return assetNumber; }
    public String getChipNumber() { return chipNumber; }
    public String getDeviceNumber() { return deviceNumber; }
    public String getBrand() { return brand; }
    public String getFreezerModel() { return freezerModel; }
    public String getAssetProperties() { return assetProperties; }
    public String getPutOnYear() { return putOnYear; }
    public String getFreezerType() { return freezerType; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public String getClientAddress() { return clientAddress; }
    public void setClientAddress(String clientAddress) { this.clientAddress = clientAddress; }
    public String getContractPerson() { return contractPerson; }
    public void setContractPerson(String contractPerson) { this.contractPerson = contractPerson; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getOutletsId() { return outletsId; }
    public void setOutletsId(String outletsId) { this.outletsId = outletsId; }
    public String getOutletsName() { return outletsName; }
    public void setOutletsName(String outletsName) { this.outletsName = outletsName; }
    public String getOutletsPhone() { return outletsPhone; }
    public void setOutletsPhone(String outletsPhone) { this.outletsPhone = outletsPhone; }
    public String getOutletsContractPerson() { return outletsContractPerson; }
    public void setOutletsContractPerson(String outletsContractPerson) { this.outletsContractPerson = outletsContractPerson; }
    public String getOutletsAddress() { return outletsAddress; }
    public void setOutletsAddress(String outletsAddress) { this.outletsAddress = outletsAddress; }
    public String getConvenienceStore() { return convenienceStore; }
    public void setConvenienceStore(String convenienceStore) { this.convenienceStore = convenienceStore; }
    public String getOutletsType() { return outletsType; }
    public void setOutletsType(String outletsType) { this.outletsType = outletsType; }
    public String getDeviceUseStatusId() { return deviceUseStatusId; }
    public void setDeviceUseStatusId(String deviceUseStatusId) { this.deviceUseStatusId = deviceUseStatusId; }
    public String getTerminalDeliveryPolicy() { return terminalDeliveryPolicy; }
    public void setTerminalDeliveryPolicy(String terminalDeliveryPolicy) { this.terminalDeliveryPolicy = terminalDeliveryPolicy; }
    public String getTerminalDeliveryPolicyDescription() { return terminalDeliveryPolicyDescription; }
    public void setTerminalDeliveryPolicyDescription(String terminalDeliveryPolicyDescription) { this.terminalDeliveryPolicyDescription = terminalDeliveryPolicyDescription; }
    public String getRmbDeposit() { return rmbDeposit; }
    public void setRmbDeposit(String rmbDeposit) { this.rmbDeposit = rmbDeposit; }
    public String getRmbRefund() { return rmbRefund; }
    public void setRmbRefund(String rmbRefund) { this.rmbRefund = rmbRefund; }
    public String getYearRefund() { return yearRefund; }
    public void setYearRefund(String yearRefund) { this.yearRefund = yearRefund; }
    public String getFirstChannelInformationId() { return firstChannelInformationId; }
    public void setFirstChannelInformationId(String firstChannelInformationId) { this.firstChannelInformationId = firstChannelInformationId; }
    public String getFirstChannelInformationName() { return firstChannelInformationName; }
    public void setFirstChannelInformationName(String firstChannelInformationName) { this.firstChannelInformationName = firstChannelInformationName; }
    public String getSecondChannelInformationId() { return secondChannelInformationId; }
    public void setSecondChannelInformationId(String secondChannelInformationId) { this.secondChannelInformationId = secondChannelInformationId; }
    public String getSecondChannelInformationName() { return secondChannelInformationName; }
    public void setSecondChannelInformationName(String secondChannelInformationName) { this.secondChannelInformationName = secondChannelInformationName; }
    public String getThirdChannelInformationId() { return thirdChannelInformationId; }
    public void setThirdChannelInformationId(String thirdChannelInformationId) { this.thirdChannelInformationId = thirdChannelInformationId; }
    public String getThirdChannelInformationName() { return thirdChannelInformationName; }
    public void setThirdChannelInformationName(String thirdChannelInformationName) { this.thirdChannelInformationName = thirdChannelInformationName; }
    public String getInspectionAddress() { return inspectionAddress; }
    public void setInspectionAddress(String inspectionAddress) { this.inspectionAddress = inspectionAddress; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getInspectionTime() { return inspectionTime; }
    public void setInspectionTime(long inspectionTime) { this.inspectionTime = inspectionTime; }
    public double getInspectionLatitude() { return inspectionLatitude; }
    public void setInspectionLatitude(double inspectionLatitude) { this.inspectionLatitude = inspectionLatitude; }
    public double getInspectionLongitude() { return inspectionLongitude; }
    public void setInspectionLongitude(double inspectionLongitude) { this.inspectionLongitude = inspectionLongitude; }
    public boolean isGoodsNormal() { return goodsNormal; }
    public void setGoodsNormal(boolean goodsNormal) { this.goodsNormal = goodsNormal; }
    public boolean isNeedReplenishment() { return needReplenishment; }
    public void setNeedReplenishment(boolean needReplenishment) { this.needReplenishment = needReplenishment; }
    public boolean isAuditStatus() { return auditStatus; }
    public boolean isCanUpdate() { return canUpdate; }

    /**
     * Shallow copy through Object.clone. Every field is either a String, which is immutable, or a
     * primitive, so the copy shares nothing that a setter could change for both objects.
     */
    @Override
    public ScanResultInfo clone() {
        try {
            // super.clone copies all 42 fields without calling any constructor. The cast is needed
            // because Object.clone returns Object.
            return (ScanResultInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This is reached only if Cloneable were removed from the class declaration. With the
            // interface in place, Object.clone does not throw, so the exception is wrapped as an
            // error instead of being declared.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns 0 because writeToParcel writes only strings and primitives, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the Parcel format. Parcel stores no field names, so the
     * constructor below must read the same types in the same sequence. A new field must be added
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString later returns null for it, so unset strings
        // survive the round trip as null.
        dest.writeString(assetNumber);
        dest.writeString(chipNumber);
        dest.writeString(deviceNumber);
        dest.writeString(brand);
        dest.writeString(freezerModel);
        dest.writeString(assetProperties);
        dest.writeString(putOnYear);
        dest.writeString(freezerType);
        dest.writeString(clientId);
        dest.writeString(clientName);
        dest.writeString(clientAddress);
        dest.writeString(contractPerson);
        dest.writeString(phone);
        dest.writeString(outletsId);
        dest.writeString(outletsName);
        dest.writeString(outletsPhone);
        dest.writeString(outletsContractPerson);
        dest.writeString(outletsAddress);
        dest.writeString(convenienceStore);
        dest.writeString(outletsType);
        dest.writeString(deviceUseStatusId);
        dest.writeString(terminalDeliveryPolicy);
        dest.writeString(terminalDeliveryPolicyDescription);
        dest.writeString(rmbDeposit);
        dest.writeString(rmbRefund);
        dest.writeString(yearRefund);
        dest.writeString(firstChannelInformationId);
        dest.writeString(firstChannelInformationName);
        dest.writeString(secondChannelInformationId);
        dest.writeString(secondChannelInformationName);
        dest.writeString(thirdChannelInformationId);
        dest.writeString(thirdChannelInformationName);
        dest.writeString(inspectionAddress);
        dest.writeString(remark);
        // The primitives follow the 34 strings: int, long, then latitude before longitude as
        // doubles. Each must be read back with the matching read method.
        dest.writeInt(type);
        dest.writeLong(inspectionTime);
        dest.writeDouble(inspectionLatitude);
        dest.writeDouble(inspectionLongitude);
        // Each boolean goes as one byte, 1 for true and 0 for false.
        dest.writeByte(goodsNormal ? (byte) 1 : (byte) 0);
        dest.writeByte(needReplenishment ? (byte) 1 : (byte) 0);
        dest.writeByte(auditStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(canUpdate ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds the object by reading in exactly the order writeToParcel wrote. A mismatch shifts
     * every later value. For example, swapping the reads of clientId and clientName would put each
     * one's text into the other.
     */
    protected ScanResultInfo(Parcel in) {
        assetNumber = in.readString();
        chipNumber = in.readString();
        deviceNumber = in.readString();
        brand = in.readString();
        freezerModel = in.readString();
        assetProperties = in.readString();
        putOnYear = in.readString();
        freezerType = in.readString();
        clientId = in.readString();
        clientName = in.readString();
        clientAddress = in.readString();
        contractPerson = in.readString();
        phone = in.readString();
        outletsId = in.readString();
        outletsName = in.readString();
        outletsPhone = in.readString();
        outletsContractPerson = in.readString();
        outletsAddress = in.readString();
        convenienceStore = in.readString();
        outletsType = in.readString();
        deviceUseStatusId = in.readString();
        terminalDeliveryPolicy = in.readString();
        terminalDeliveryPolicyDescription = in.readString();
        rmbDeposit = in.readString();
        rmbRefund = in.readString();
        yearRefund = in.readString();
        firstChannelInformationId = in.readString();
        firstChannelInformationName = in.readString();
        secondChannelInformationId = in.readString();
        secondChannelInformationName = in.readString();
        thirdChannelInformationId = in.readString();
        thirdChannelInformationName = in.readString();
        inspectionAddress = in.readString();
        remark = in.readString();
        // The types must match the writes: readInt for type, readLong for the time, then two
        // readDouble calls. Reading a long where an int was written would misalign everything
        // after it.
        type = in.readInt();
        inspectionTime = in.readLong();
        inspectionLatitude = in.readDouble();
        inspectionLongitude = in.readDouble();
        // Any nonzero byte counts as true, so the 1 written for true reads back as true.
        goodsNormal = in.readByte() != 0;
        needReplenishment = in.readByte() != 0;
        auditStatus = in.readByte() != 0;
        canUpdate = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by name when unparcelling. It delegates to the
     * protected constructor.
     */
    public static final Creator<ScanResultInfo> CREATOR = new Creator<ScanResultInfo>() {
        @Override
        public ScanResultInfo createFromParcel(Parcel source) {
            return new ScanResultInfo(source);
        }

        @Override
        public ScanResultInfo[] newArray(int size) {
            // Gives an array of nulls of the requested size, used when a whole array of these is
            // read from a Parcel.
            return new ScanResultInfo[size];
        }
    };
}
