/*
 * Carries one approval record (approval number, client, outlet, address, freezer model, brand and
 * a count) together with a list of devices, and can be passed through a Parcel. The outer bean
 * writes its six strings and the int first and the device list last, and its Parcel constructor
 * reads them back in the same order. Each list element is a nested DeviceVOSBean, which parcels
 * its own three strings. Because the list is written with generic value writing, reading it needs
 * DeviceVOSBean's class loader to find that type's CREATOR.
 */
package com.pelralia.coldchain.hiron.data.bean.warehouse;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WarehouseApprovalBean implements Parcelable {

    private String approvalNum;
    private String clientName;
    private String outletsName;
    private String address;
    private String freezerModel;
    private String brand;

    /**
     * Set separately from deviceVOS; nothing here keeps it equal to the list size.
     */
    private int number;
    /**
     * Declared as ArrayList because the Parcel constructor fills it with readArrayList, which
     * returns an ArrayList.
     */
    private ArrayList<DeviceVOSBean> deviceVOS;

    protected WarehouseApprovalBean(Parcel in) {
        approvalNum = in.readString();
        clientName = in.readString();
        outletsName = in.readString();
        address = in.readString();
        freezerModel = in.readString();
        brand = in.readString();
        number = in.readInt();
        // The class loader lets the Parcel locate DeviceVOSBean and its CREATOR for each element
        // written by writeList. A list written as null reads back as null.
        deviceVOS = in.readArrayList(DeviceVOSBean.class.getClassLoader());
    }


    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getApprovalNum() {
        return approvalNum;
    }

    public void setApprovalNum(String approvalNum) {
        this.approvalNum = approvalNum;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFreezerModel() {
        return freezerModel;
    }

    public void setFreezerModel(String freezerModel) {
        this.freezerModel = freezerModel;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this bean.
     */
    public List<DeviceVOSBean> getDeviceVOS() {
        return deviceVOS;
    }

    public void setDeviceVOS(ArrayList<DeviceVOSBean> deviceVOS) {
        this.deviceVOS = deviceVOS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WarehouseApprovalBean> CREATOR = new Creator<WarehouseApprovalBean>() {
        @Override
        public WarehouseApprovalBean createFromParcel(Parcel in) {
            return new WarehouseApprovalBean(in);
        }

        @Override
        public WarehouseApprovalBean[] newArray(int size) {
            return new WarehouseApprovalBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(approvalNum);
        dest.writeString(clientName);
        dest.writeString(outletsName);
        dest.writeString(address);
        dest.writeString(freezerModel);
        dest.writeString(brand);
        dest.writeInt(number);
        // writeList writes the size and then each element as a tagged value. For Parcelable
        // elements this includes the class name, which is why the read side passes a class loader.
        dest.writeList(deviceVOS);
    }

    /**
     * One device within an approval: freezer model, asset number and brand, parceled in that
     * order.
     */
    public static class DeviceVOSBean implements Parcelable{

        private String freezerModel;
        private String assetNumber;
        private String brand;

        /**
         * Reads the three strings in the same order writeToParcel writes them.
         */
        protected DeviceVOSBean(Parcel in) {
            freezerModel = in.readString();
            assetNumber = in.readString();
            brand = in.readString();
        }


        public String getFreezerModel() {
            return freezerModel;
        }

        public void setFreezerModel(String freezerModel) {
            this.freezerModel = freezerModel;
        }

        public String getAssetNumber() {
            return assetNumber;
        }

        public void setAssetNumber(String assetNumber) {
            this.assetNumber = assetNumber;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(freezerModel);
            dest.writeString(assetNumber);
            dest.writeString(brand);
        }

        public static final Creator<DeviceVOSBean> CREATOR = new Creator<DeviceVOSBean>() {
            @Override
            public DeviceVOSBean createFromParcel(Parcel in) {
                return new DeviceVOSBean(in);
            }

            @Override
            public DeviceVOSBean[] newArray(int size) {
                return new DeviceVOSBean[size];
            }
        };
    }

}
