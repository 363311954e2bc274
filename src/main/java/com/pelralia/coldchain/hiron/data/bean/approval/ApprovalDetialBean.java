/*
 * Holds the full detail of one approval: outlet name, address, phone and department, the summary
 * fields also found in ApprovalBean rows, a boolean approval flag, the devices involved and a list
 * of approval opinions. Parcel support is positional: writeToParcel emits fields in one fixed
 * sequence and the protected constructor reads them back in that same sequence, with the device
 * list carried as a typed list through DeviceVOSBean.CREATOR. DeviceVOSBean and
 * ApprovalOpinionVOSBean are Parcelable on their own with the same write-then-read pairing. Status
 * codes map to a drawable for the record and to a string resource for each opinion.
 */
package com.pelralia.coldchain.hiron.data.bean.approval;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelralia.coldchain.hiron.R;

import java.util.List;

public class ApprovalDetialBean implements Parcelable{

    private String outletsName;
    private String address;
    private String phone;
    private String dept;
    private String remark;
    private String id;
    private String approvalNum;
    private long approvalTime;
    private int approvalType;
    private String salesman;
    private String clientName;
    private String brand;
    private String freezerModel;
    private int number;
    private int approvalStatus;
    private String approvalStatusMsg;
    /**
     * Written to the parcel as a single byte, 1 for true and 0 for false, and read back as true
     * for any nonzero byte.
     */
    private boolean approval;
    /**
     * Devices travel through the parcel as a typed list, keeping their order.
     */
    private List<DeviceVOSBean> deviceVOS;
    private List<ApprovalOpinionVOSBean> approvalOpinionVOS;

    /**
     * Reads in exactly the order writeToParcel writes: id, remark, approvalNum, approvalTime,
     * approvalType and onward to deviceVOS. Parcel values carry no field names, so swapping two
     * lines, or reading an int where a long was written, shifts every later read onto the wrong
     * bytes.
     */
    protected ApprovalDetialBean(Parcel in) {
        id = in.readString();
        remark = in.readString();
        approvalNum = in.readString();
        approvalTime = in.readLong();
        approvalType = in.readInt();
        salesman = in.readString();
        clientName = in.readString();
        freezerModel = in.readString();
        brand = in.readString();
        number = in.readInt();
        approvalStatus = in.readInt();
        approvalStatusMsg = in.readString();
        outletsName = in.readString();
        address = in.readString();
        phone = in.readString();
        dept = in.readString();
        approval = in.readByte() != 0;
        // createTypedArrayList reads the element count and then builds each element with
        // DeviceVOSBean.CREATOR; a list written as null comes back as null rather than empty.
        deviceVOS = in.createTypedArrayList(DeviceVOSBean.CREATOR);
    }

    /**
     * Android calls this creator to rebuild a detail record from a Parcel and to size arrays of
     * them.
     */
    public static final Creator<ApprovalDetialBean> CREATOR = new Creator<ApprovalDetialBean>() {
        @Override
        public ApprovalDetialBean createFromParcel(Parcel in) {
            return new ApprovalDetialBean(in);
        }

        @Override
        public ApprovalDetialBean[] newArray(int size) {
            return new ApprovalDetialBean[size];
        }
    };

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApprovalNum() {
        return approvalNum;
    }

    public void setApprovalNum(String approvalNum) {
        this.approvalNum = approvalNum;
    }

    public long getApprovalTime() {
        return approvalTime;
    }

    public void setApprovalTime(long approvalTime) {
        this.approvalTime = approvalTime;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public String getSalesman() {
        return salesman;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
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

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    /**
     * Same mapping as the list row: status 1 gives the approve icon, 2 the reject icon, and any
     * other value returns -1, which is not a usable resource id.
     */
    public int getApprovalStatusResImg() {
        switch (approvalStatus) {
            case 1:
                return R.mipmap.warehouse_icon_approve;
            case 2:
                return R.mipmap.warehouse_icon_reject;
        }
        return -1;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getApprovalStatusMsg() {
        return approvalStatusMsg;
    }

    public void setApprovalStatusMsg(String approvalStatusMsg) {
        this.approvalStatusMsg = approvalStatusMsg;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public boolean isApproval() {
        return approval;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    public List<ApprovalOpinionVOSBean> getApprovalOpinionVOS() {
        return approvalOpinionVOS;
    }

    public void setApprovalOpinionVOS(List<ApprovalOpinionVOSBean> approvalOpinionVOS) {
        this.approvalOpinionVOS = approvalOpinionVOS;
    }

    public List<DeviceVOSBean> getDeviceVOS() {
        return deviceVOS;
    }

    public void setDeviceVOS(List<DeviceVOSBean> deviceVOS) {
        this.deviceVOS = deviceVOS;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the contract the Parcel constructor reads against; a new field must be
     * added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(remark);
        dest.writeString(approvalNum);
        dest.writeLong(approvalTime);
        dest.writeInt(approvalType);
        dest.writeString(salesman);
        dest.writeString(clientName);
        dest.writeString(freezerModel);
        dest.writeString(brand);
        dest.writeInt(number);
        dest.writeInt(approvalStatus);
        dest.writeString(approvalStatusMsg);
        dest.writeString(outletsName);
        dest.writeString(address);
        dest.writeString(phone);
        dest.writeString(dept);
        dest.writeByte((byte) (approval ? 1 : 0));
        // writeTypedList writes the list size, or -1 for a null list, followed by each device
        // through its own writeToParcel.
        dest.writeTypedList(deviceVOS);
    }

    /**
     * One device in the approval: model, asset number and brand, parcelled as three strings in
     * that order.
     */
    public static class DeviceVOSBean implements Parcelable{

        private String freezerModel;
        private String assetNumber;
        private String brand;

        /**
         * Reads freezerModel, assetNumber, brand in the order writeToParcel below writes them.
         */
        protected DeviceVOSBean(Parcel in) {
            freezerModel = in.readString();
            assetNumber = in.readString();
            brand = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer constructor to build each device from the
         * parcel.
         */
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
    }

    /**
     * One opinion in the approval: who gave it, its type and status codes, the opinion text and a
     * long time value.
     */
    public static class ApprovalOpinionVOSBean  implements Parcelable{

        private String person;
        private int type;
        private int status;
        private String approvalOpinion;
        private long time;

        /**
         * Read order person, type, status, approvalOpinion, time mirrors writeToParcel; the
         * string, int, int, string, long layout must match exactly.
         */
        protected ApprovalOpinionVOSBean(Parcel in) {
            person = in.readString();
            type = in.readInt();
            status = in.readInt();
            approvalOpinion = in.readString();
            time = in.readLong();
        }

        /**
         * Lets opinions be rebuilt from a Parcel one by one or as a typed list.
         */
        public static final Creator<ApprovalOpinionVOSBean> CREATOR = new Creator<ApprovalOpinionVOSBean>() {
            @Override
            public ApprovalOpinionVOSBean createFromParcel(Parcel in) {
                return new ApprovalOpinionVOSBean(in);
            }

            @Override
            public ApprovalOpinionVOSBean[] newArray(int size) {
                return new ApprovalOpinionVOSBean[size];
            }
        };

        public String getPerson() {
            return person;
        }

        public void setPerson(String person) {
            this.person = person;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Maps status to a string resource: 0 gives the unapproved text, 1 the agreed text, and
         * every other value, such as 2 or -1, falls through to the rejected text, so unlike the
         * icon mapping it never returns -1.
         */
        public int getStatusResStr() {
            switch (status) {
                case 0:
                    return R.string.warehouse_unapproval;
                case 1:
                    return R.string.agreed;
            }
            return R.string.rejected;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getApprovalOpinion() {
            return approvalOpinion;
        }

        public void setApprovalOpinion(String approvalOpinion) {
            this.approvalOpinion = approvalOpinion;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(person);
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeString(approvalOpinion);
            dest.writeLong(time);
        }
    }
}
