/*
 * Carries a major and minor string pair and lets Android move it between components as a Parcel.
 * The setters return the same object so they can be chained, and writeToParcel writes major then
 * minor so that the Parcel constructor can read them back in that order.
 */
package com.pelralia.coldchain.hiron.data.bean.fastpolling;

import android.os.Parcel;
import android.os.Parcelable;

public class FastScanResult implements Parcelable {

    private String major;
    private String minor;

    public String getMajor() {
        return major;
    }

    /**
     * Returns this, so a value can be built in one expression, e.g. new
     * FastScanResult().setMajor(a).setMinor(b).
     */
    public FastScanResult setMajor(String major) {
        this.major = major;
        return this;
    }

    public String getMinor() {
        return minor;
    }

    public FastScanResult setMinor(String minor) {
        this.minor = minor;
        return this;
    }

    public FastScanResult() {
    }

    @Override
    public void writeToParcel(Parcel dest,int flags){
        dest.writeString(this.major);
        dest.writeString(this.minor);
    }

    /**
     * Reads the values in the order writeToParcel wrote them; swapping either side would swap
     * major and minor.
     */
    protected FastScanResult(Parcel in){
        major = in.readString();
        minor = in.readString();
    }

    public static final Creator<FastScanResult> CREATOR = new Creator<FastScanResult>(){
        @Override
        public FastScanResult createFromParcel(Parcel source){
            return new FastScanResult(source);
        }
        @Override
        public FastScanResult[] newArray(int size){
            return new FastScanResult[size];
        }
    };

    @Override
    public int describeContents(){
        return 0;
    }
}
