/*
 * Holds a count and a list of stock in/out records, each with asset, model, brand, approval,
 * client, outlet and address details, an inventory time, a creator and a nullable in-flag, and can
 * be passed through a Parcel. The outer bean parcels the list with writeTypedList and reads it
 * back with createTypedArrayList through ListBean.CREATOR. Each ListBean writes nine fields plus
 * one flag byte, and its Parcel constructor must read them in that same order.
 */
package com.pelralia.coldchain.hiron.data.bean.warehouse;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WarehouseOutInBean implements Parcelable{

    /**
     * Stored and parceled on its own; it is not derived from or checked against list.size().
     */
    private int count;
    private List<ListBean> list;

    /**
     * No-argument constructor so subclasses or the same package can create an empty instance and
     * fill it through the setters.
     */
    protected WarehouseOutInBean(){}


    protected WarehouseOutInBean(Parcel in) {
        count = in.readInt();
        // Pairs with writeTypedList. Each element is rebuilt through ListBean.CREATOR with no
        // class name stored per element. A null list written with writeTypedList reads back as
        // null.
        list = in.createTypedArrayList(ListBean.CREATOR);
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WarehouseOutInBean> CREATOR = new Creator<WarehouseOutInBean>() {
        @Override
        public WarehouseOutInBean createFromParcel(Parcel in) {
            return new WarehouseOutInBean(in);
        }

        @Override
        public WarehouseOutInBean[] newArray(int size) {
            return new WarehouseOutInBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        // Writes only each element's fields after the size. The reader therefore has to supply
        // ListBean.CREATOR, and every element is assumed to be a ListBean.
        dest.writeTypedList(list);
    }

    public static class ListBean implements Parcelable{

        private String assetNumber;
        private String freezerModel;
        private String brand;
        private String approvalNum;
        private String clientName;
        private String outletsName;
        private String address;
        /**
         * A long, parceled with writeLong and readLong, so it keeps the full 64-bit value.
         */
        private long inventoryTime;
        private String createBy;

        /**
         * A boxed Boolean, so it has three states: true, false or unknown (null). The parcel code
         * encodes it as one byte to keep all three.
         */
        private Boolean normalIn;

        protected ListBean(Parcel in) {
            assetNumber = in.readString();
            freezerModel = in.readString();
            brand = in.readString();
            approvalNum = in.readString();
            clientName = in.readString();
            outletsName = in.readString();
            address = in.readString();
            inventoryTime = in.readLong();
            createBy = in.readString();
            // 0 = null, 1 = true, 2 = false
            byte tmpNormalIn = in.readByte();
            // Decodes the byte written by writeToParcel. For example, byte 2 is not 0, so the
            // result is 2 == 1, which is false; byte 0 gives null.
            normalIn = tmpNormalIn == 0 ? null : tmpNormalIn == 1;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(assetNumber);
            dest.writeString(freezerModel);
            dest.writeString(brand);
            dest.writeString(approvalNum);
            dest.writeString(clientName);
            dest.writeString(outletsName);
            dest.writeString(address);
            dest.writeLong(inventoryTime);
            dest.writeString(createBy);
            // Encodes null as 0, true as 1 and false as 2. It must stay in step with the decode in
            // the Parcel constructor.
            dest.writeByte((byte) (normalIn == null ? 0 : normalIn ? 1 : 2));
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public Boolean getNormalIn() {
            return normalIn;
        }

        public void setNormalIn(Boolean normalIn) {
            this.normalIn = normalIn;
        }

        public String getAssetNumber() {
            return assetNumber;
        }

        public void setAssetNumber(String assetNumber) {
            this.assetNumber = assetNumber;
        }

        public String getFreezerModel() {
            return freezerModel;
        }

        public void setFreezerModel(String freezerModel) {
            this.freezerModel = freezerModel;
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

        public long getInventoryTime() {
            return inventoryTime;
        }

        public void setInventoryTime(long inventoryTime) {
            this.inventoryTime = inventoryTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used both by Android directly and by the outer bean's createTypedArrayList to rebuild
         * each record.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
