/*
 * Holds one client's contact details and default flag and carries them between screens as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, because a Parcel holds values by position, not by name. CREATOR rebuilds an instance from
 * that sequence.
 */
package com.pelralia.coldchain.hiron.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A client from api/home/client/getClients; passed back from the client pickers under "client". */
public class Client implements Parcelable {
    private String id;
    private String clientName;
    private String clientAddress;
    private String contractPerson;
    private String phone;
    private boolean defaulted;

    public Client() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getClientName() { return clientName; }
    public void setClientName(String clientName) { this.clientName = clientName; }
    public String getClientAddress() { return clientAddress; }
    public void setClientAddress(String clientAddress) { this.clientAddress = clientAddress; }
    public String getContractPerson() { return contractPerson; }
    public void setContractPerson(String contractPerson) { this.contractPerson = contractPerson; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public boolean isDefaulted() { return defaulted; }
    public void setDefaulted(boolean defaulted) { this.defaulted = defaulted; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(clientName);
        dest.writeString(clientAddress);
        dest.writeString(contractPerson);
        dest.writeString(phone);
        // The flag travels as a byte: 1 for true, 0 for false.
        dest.writeByte(defaulted ? (byte) 1 : (byte) 0);
    }

    protected Client(Parcel in) {
        id = in.readString();
        clientName = in.readString();
        clientAddress = in.readString();
        contractPerson = in.readString();
        phone = in.readString();
        // Any non-zero byte reads back as true. The read order matches writeToParcel field for
        // field, so a new field must be added at the same position on both sides.
        defaulted = in.readByte() != 0;
    }

    public static final Creator<Client> CREATOR = new Creator<Client>() {
        @Override
        public Client createFromParcel(Parcel source) {
            return new Client(source);
        }

        @Override
        public Client[] newArray(int size) {
            return new Client[size];
        }
    };
}
