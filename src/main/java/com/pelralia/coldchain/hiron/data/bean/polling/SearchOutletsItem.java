/*
 * Describes one outlet of a client, passed between screens as an Android Parcelable and compared
 * by id alone. equals and hashCode look only at id. Two items with the same id but different
 * names, addresses or defaulted flags therefore count as equal, and contains or indexOf on a list
 * finds an item by id. writeToParcel and the Parcel constructor share one field order, and CREATOR
 * relies on it to rebuild the item.
 */
package com.pelralia.coldchain.hiron.data.bean.polling;

import android.os.Parcel;
import android.os.Parcelable;

/** An outlet of a client; equal when the ids are equal. Passed back from the outlet lists under "searchOutletsItem". */
public class SearchOutletsItem implements Parcelable {
    private String id;
    private String name;
    private String phone;
    private String contractPerson;
    private String address;
    private String convenienceStore;
    private boolean defaulted;

    public SearchOutletsItem() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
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
    public boolean isDefaulted() { return defaulted; }
    public void setDefaulted(boolean defaulted) { this.defaulted = defaulted; }

    /**
     * Two items with null ids are equal. A null id never equals a non-null one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Checked with instanceof, so a subclass instance with the same id also counts as equal.
        if (!(o instanceof SearchOutletsItem)) return false;
        String otherId = ((SearchOutletsItem) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    /**
     * Kept consistent with equals: a null id hashes to 0, so every item without an id falls into
     * the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor in both order and type. The six strings come
     * first, then defaulted as one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(contractPerson);
        dest.writeString(address);
        dest.writeString(convenienceStore);
        dest.writeByte(defaulted ? (byte) 1 : (byte) 0);
    }

    protected SearchOutletsItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        phone = in.readString();
        contractPerson = in.readString();
        address = in.readString();
        convenienceStore = in.readString();
        // Any nonzero byte reads back as true.
        defaulted = in.readByte() != 0;
    }

    public static final Creator<SearchOutletsItem> CREATOR = new Creator<SearchOutletsItem>() {
        @Override
        public SearchOutletsItem createFromParcel(Parcel source) {
            return new SearchOutletsItem(source);
        }

        @Override
        public SearchOutletsItem[] newArray(int size) {
            return new SearchOutletsItem[size];
        }
    };
}
