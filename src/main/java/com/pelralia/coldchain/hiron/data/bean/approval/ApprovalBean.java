/*
 * Carries a page of approval records: a count plus a list of ListBean rows, each exposing raw
 * codes and two derived display values. Parcel support writes and reads count in one int slot, so
 * the constructor and writeToParcel must stay in step. ListBean turns approvalType into a fixed
 * text label and approvalStatus into a drawable resource id.
 */
package com.pelralia.coldchain.hiron.data.bean.approval;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelralia.coldchain.hiron.R;

import java.util.List;

public class ApprovalBean implements Parcelable{

    private int count;
    private List<ListBean> list;

    /**
     * Reads back the single int that writeToParcel writes; any field added to the parcel must be
     * read here at the same position.
     */
    protected ApprovalBean(Parcel in) {
        count = in.readInt();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays when
     * unparcelling.
     */
    public static final Creator<ApprovalBean> CREATOR = new Creator<ApprovalBean>() {
        @Override
        public ApprovalBean createFromParcel(Parcel in) {
            return new ApprovalBean(in);
        }

        @Override
        public ApprovalBean[] newArray(int size) {
            return new ApprovalBean[size];
        }
    };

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
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
    }

    /**
     * One approval row; it is not Parcelable and gets its values through setters.
     */
    public static class ListBean {

        private String id;
        private String approvalNum;
        private long approvalTime;
        private int approvalType;
        private String salesman;
        private String clientName;
        private String freezerModel;
        private int number;
        private int approvalStatus;
        private String approvalStatusMsg;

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

        public String getApprovalTypeStr() {
            // approvalType 1 gives the first label; every other value, including 0 or an unknown
            // code, gives the second.
            return approvalType == 1 ? "投放" : "退柜";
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
         * Maps approvalStatus to an icon: 1 gives the approve icon, 2 the reject icon, and
         * anything else, such as 0, returns -1, which callers must check before using it as a
         * resource id.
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
    }
}
