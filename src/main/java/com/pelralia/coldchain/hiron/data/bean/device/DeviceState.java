/*
 * Holds a device status id and name and crosses screens as a Parcelable, writing id then name and
 * reading them back in that order through the Parcel constructor.
 */
package com.pelralia.coldchain.hiron.data.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

/** A device use status (e.g. in use, stopped); passed to and from DeviceStateActivity under "deviceState". */
public class DeviceState implements Parcelable {
    private String id;
    /**
     * Has a getter but no setter, so an instance built with the no-arg constructor keeps a null
     * name unless it comes from a Parcel or is filled by field access.
     */
    private String name;

    public DeviceState() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    protected DeviceState(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<DeviceState> CREATOR = new Creator<DeviceState>() {
        @Override
        public DeviceState createFromParcel(Parcel source) {
            return new DeviceState(source);
        }

        @Override
        public DeviceState[] newArray(int size) {
            return new DeviceState[size];
        }
    };
}
