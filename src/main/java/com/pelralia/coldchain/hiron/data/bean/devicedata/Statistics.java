/*
 * Holds one chart's slices as a list of Items and passes them between screens as a Parcelable.
 * writeToParcel writes the list with writeTypedList, which writes each Item through its own
 * writeToParcel. The Parcel constructor rebuilds the list with Item.CREATOR, and Item writes name
 * then num and reads them back in that order.
 */
package com.pelralia.coldchain.hiron.data.bean.devicedata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** One pie chart of the device statistics: a count per name (state, model or brand). */
public class Statistics implements Parcelable {
    private List<Item> data;

    public Statistics() {
    }

    public List<Item> getData() { return data; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    protected Statistics(Parcel in) {
        // writeTypedList writes a null list as a null marker, which comes back null here. So data
        // may be null after a round trip, just as it was before.
        data = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Creator<Statistics> CREATOR = new Creator<Statistics>() {
        @Override
        public Statistics createFromParcel(Parcel source) {
            return new Statistics(source);
        }

        @Override
        public Statistics[] newArray(int size) {
            return new Statistics[size];
        }
    };

    /** One slice: a name and its count. */
    public static class Item implements Parcelable {
        private String name;
        private int num;

        public Item() {
        }

        public String getName() { return name; }
        public int getNum() { return num; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(num);
        }

        protected Item(Parcel in) {
            // Reads name before num, the order Item.writeToParcel writes.
            name = in.readString();
            num = in.readInt();
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
