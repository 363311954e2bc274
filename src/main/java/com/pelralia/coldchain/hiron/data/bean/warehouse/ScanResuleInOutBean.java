/*
 * Holds a scanned freezer's asset number, model, brand and its client and outlet names and ids,
 * and can be passed between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same order of the seven string fields.
 */
package com.pelralia.coldchain.hiron.data.bean.warehouse;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanResuleInOutBean implements Parcelable {

    private String assetNumber;
    private String clientName;
    private String freezerModel;
    private String outletsName;
    private String brand;
    private String clientId;
    private String outletsId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getOutletsId() {
        return outletsId;
    }

    public void setOutletsId(String outletsId) {
        this.outletsId = outletsId;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The fields are positional
     * with no tags, so adding or reordering one on only one side shifts every later value into the
     * wrong field.
     */
    protected ScanResuleInOutBean(Parcel in) {
        assetNumber = in.readString();
        clientName = in.readString();
        freezerModel = in.readString();
        outletsName = in.readString();
        brand = in.readString();
        clientId = in.readString();
        outletsId = in.readString();
    }


    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getFreezerModel() {
        return freezerModel;
    }

    public void setFreezerModel(String freezerModel) {
        this.freezerModel = freezerModel;
    }

    public String getOutletsName() {
        return outletsName;
    }

    public void setOutletsName(String outletsName) {
        this.outletsName = outletsName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel. Each call to
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<ScanResuleInOutBean> CREATOR = new Creator<ScanResuleInOutBean>() {
        @Override
        public ScanResuleInOutBean createFromParcel(Parcel in) {
            return new ScanResuleInOutBean(in);
        }

        @Override
        public ScanResuleInOutBean[] newArray(int size) {
            return new ScanResuleInOutBean[size];
        }
    };

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings in the same order the Parcel constructor reads them. Null strings
     * are allowed and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetNumber);
        dest.writeString(clientName);
        dest.writeString(freezerModel);
        dest.writeString(outletsName);
        dest.writeString(brand);
        dest.writeString(clientId);
        dest.writeString(outletsId);
    }
}
