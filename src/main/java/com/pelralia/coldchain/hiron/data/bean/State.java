/*
 * Pairs a numeric code with a display name as an immutable value that can travel between screens
 * as a Parcelable. The Parcel constructor reads sort then name, the order writeToParcel writes
 * them.
 */
package com.pelralia.coldchain.hiron.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of a single-choice list: its code (sort) and the name shown; passed under "state". */
public class State implements Parcelable {
    /**
     * Final fields: an instance never changes after construction, so a State passed between
     * screens cannot be edited in place.
     */
    private final int sort;
    private final String name;

    public State(int sort, String name) {
        this.sort = sort;
        this.name = name;
    }

    public int getSort() { return sort; }
    public String getName() { return name; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sort);
        dest.writeString(name);
    }

    protected State(Parcel in) {
        sort = in.readInt();
        name = in.readString();
    }

    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel source) {
            return new State(source);
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };
}
