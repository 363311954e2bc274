/*
 * Groups four Statistics objects, keyed as area, model, state and brand, into one Parcelable so
 * they travel together. Each is written as a nested Parcelable and read back with the Statistics
 * class loader, in one fixed order.
 */
package com.pelralia.coldchain.hiron.data.bean.devicedata;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDataList implements Parcelable {
    private Statistics area;
    private Statistics model;
    private Statistics state;
    private Statistics brand;

    public Statistics getArea() {
        return area;
    }

    public DeviceDataList setArea(Statistics area) {
        this.area = area;
        return this;
    }

    public Statistics getModel() {
        return model;
    }

    public DeviceDataList setModel(Statistics model) {
        this.model = model;
        return this;
    }

    public Statistics getState() {
        return state;
    }

    public DeviceDataList setState(Statistics state) {
        this.state = state;
        return this;
    }

    public Statistics getBrand() {
        return brand;
    }

    public DeviceDataList setBrand(Statistics brand) {
        this.brand = brand;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the object's class name before its data and writes a null marker
        // for a null field, so unset groups come back as null. The flags are passed on to each
        // nested object.
        parcel.writeParcelable(this.area, i);
        parcel.writeParcelable(this.model, i);
        parcel.writeParcelable(this.state, i);
        parcel.writeParcelable(this.brand, i);
    }

    public DeviceDataList() {
    }

    protected DeviceDataList(Parcel in) {
        // The class loader lets the framework find Statistics when the parcel is read in another
        // process. The four reads must stay in the order of the four writes.
        this.area = in.readParcelable(Statistics.class.getClassLoader());
        this.model = in.readParcelable(Statistics.class.getClassLoader());
        this.state = in.readParcelable(Statistics.class.getClassLoader());
        this.brand = in.readParcelable(Statistics.class.getClassLoader());
    }

    /**
     * Framework hook that rebuilds a DeviceDataList from a parcel and allocates arrays of it.
     */
    public static final Creator<DeviceDataList> CREATOR = new Creator<DeviceDataList>() {
        @Override
        public DeviceDataList createFromParcel(Parcel source) {
            return new DeviceDataList(source);
        }

        @Override
        public DeviceDataList[] newArray(int size) {
            return new DeviceDataList[size];
        }
    };
}
