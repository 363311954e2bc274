/*
 * Holds one outlet's details while it is added or edited, and crosses screen boundaries as a
 * Parcelable. The seven strings are written and read back in one fixed order, because a Parcel
 * stores values by position. CREATOR uses the Parcel constructor to rebuild an instance.
 */
package com.pelralia.coldchain.hiron.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** An outlet being added (clientId) or edited (id), passed to and from EditOutletsInfoActivity. */
public class EditOutletsInfo implements Parcelable {
    /**
     * Filled for an edit; for an add it may stay null, and writeString and readString carry a null
     * through the parcel unchanged.
     */
    private String id;
    private String clientId;
    private String name;
    private String phone;
    private String contractPerson;
    private String address;
    private String convenienceStore;

    public EditOutletsInfo() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getContractPerson() { return contractPerson; }
    public void setContractPerson(String contractPerson) { this.contractPerson = contractPerson; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getConvenienceStore() { return convenienceStore; }
    public void setConvenienceStore(String convenienceStore) { this.convenienceStore = convenienceStore; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: the Parcel constructor reads id, clientId, name, phone,
        // contractPerson, address and convenienceStore in exactly this sequence. Because all seven
        // are strings, a swapped pair would not fail; it would silently land in the wrong fields.
        dest.writeString(id);
        dest.writeString(clientId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(contractPerson);
        dest.writeString(address);
        dest.writeString(convenienceStore);
    }

    protected EditOutletsInfo(Parcel in) {
        // Mirrors writeToParcel; a field added to one side but not the other shifts every later
        // value.
        id = in.readString();
        clientId = in.readString();
        name = in.readString();
        phone = in.readString();
        contractPerson = in.readString();
        address = in.readString();
        convenienceStore = in.readString();
    }

    public static final Creator<EditOutletsInfo> CREATOR = new Creator<EditOutletsInfo>() {
        @Override
        public EditOutletsInfo createFromParcel(Parcel source) {
            return new EditOutletsInfo(source);
        }

        @Override
        public EditOutletsInfo[] newArray(int size) {
            return new EditOutletsInfo[size];
        }
    };
}
