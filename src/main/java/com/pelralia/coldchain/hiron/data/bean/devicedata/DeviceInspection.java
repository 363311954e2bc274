/*
 * Carries a set of inspection and inventory counts for devices, plus a name and an integer type,
 * as a Parcelable bean with plain getters and void setters. The fields hold only what the caller
 * sets. Nothing here derives one count or percentage from another, so inspectedPercentage is never
 * worked out from inspectedNum and allPutInNum. writeToParcel and the Parcel constructor walk all
 * fifteen fields in one shared order, and that order is the only link between them.
 */
package com.pelralia.coldchain.hiron.data.bean.devicedata;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInspection implements Parcelable {
    //全部巡检
    private int allPutInNum;    //全部设备投放总数
    private int inUsePutInNum;    //在用设备投放数
    /**
     * Held as text, unlike inspectedPercentage, which is an int. Whatever form the source supplies
     * is passed on unchanged, and callers must parse it before computing with it.
     */
    private String inUsePutInPercentage;    //在用设备投放百分比
    private int inspectedNum;    //已巡检总数
    private int inspectedPercentage;    //巡检百分比
    private int inUseInspectedNum;  //在用已巡检总数
    private int inStockInspectedNum;    //在库已巡检总数
    private int inUseNum;   //在用设备总数
    private int inStockNum; //在库设备总数
    private int sellNum;    //销售中设备总数
    private int scrapNum;   //报废中设备总数
    private int loseNum;    //丢失中设备总数
    private int damageNum;  //已损坏设备总数


    //按区域
    private String name;    //区域名称

    /**
     * No meaning is attached to this value here; it is stored and parcelled like the counts and
     * defaults to 0.
     */
    private int type;

    /**
     * Leaves all counts and type at 0 and both strings at null.
     */
    public DeviceInspection() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.allPutInNum);
        dest.writeInt(this.inUsePutInNum);
        dest.writeString(this.inUsePutInPercentage);
        dest.writeInt(this.inspectedNum);
        dest.writeInt(this.inspectedPercentage);
        dest.writeInt(this.inUseInspectedNum);
        dest.writeInt(this.inStockInspectedNum);
        dest.writeInt(this.inUseNum);
        dest.writeInt(this.inStockNum);
        dest.writeInt(this.sellNum);
        dest.writeInt(this.scrapNum);
        dest.writeInt(this.loseNum);
        dest.writeInt(this.damageNum);
        dest.writeString(this.name);
        dest.writeInt(this.type);
    }

    /**
     * Reads in the same order writeToParcel wrote. A null string written for the percentage or the
     * name is read back as null.
     */
    protected DeviceInspection(Parcel in) {
        this.allPutInNum = in.readInt();
        this.inUsePutInNum = in.readInt();
        this.inUsePutInPercentage = in.readString();
        this.inspectedNum = in.readInt();
        this.inspectedPercentage = in.readInt();
        this.inUseInspectedNum = in.readInt();
        this.inStockInspectedNum = in.readInt();
        this.inUseNum = in.readInt();
        this.inStockNum = in.readInt();
        this.sellNum = in.readInt();
        this.scrapNum = in.readInt();
        this.loseNum = in.readInt();
        this.damageNum = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
    }

    /**
     * Lets the framework rebuild instances from a parcel and create typed arrays when a list is
     * unparcelled.
     */
    public static final Creator<DeviceInspection> CREATOR = new Creator<DeviceInspection>() {
        @Override
        public DeviceInspection createFromParcel(Parcel source) {
            return new DeviceInspection(source);
        }

        @Override
        public DeviceInspection[] newArray(int size) {
            return new DeviceInspection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAllPutInNum() {
        return allPutInNum;
    }

    public void setAllPutInNum(int allPutInNum) {
        this.allPutInNum = allPutInNum;
    }

    public int getInUsePutInNum() {
        return inUsePutInNum;
    }

    public void setInUsePutInNum(int inUsePutInNum) {
        this.inUsePutInNum = inUsePutInNum;
    }

    public String getInUsePutInPercentage() {
        return inUsePutInPercentage;
    }

    public void setInUsePutInPercentage(String inUsePutInPercentage) {
        this.inUsePutInPercentage = inUsePutInPercentage;
    }

    public int getInspectedNum() {
        return inspectedNum;
    }

    public void setInspectedNum(int inspectedNum) {
        this.inspectedNum = inspectedNum;
    }

    public int getInspectedPercentage() {
        return inspectedPercentage;
    }

    public void setInspectedPercentage(int inspectedPercentage) {
        this.inspectedPercentage = inspectedPercentage;
    }

    public int getInUseInspectedNum() {
        return inUseInspectedNum;
    }

    public void setInUseInspectedNum(int inUseInspectedNum) {
        this.inUseInspectedNum = inUseInspectedNum;
    }

    public int getInStockInspectedNum() {
        return inStockInspectedNum;
    }

    public void setInStockInspectedNum(int inStockInspectedNum) {
        this.inStockInspectedNum = inStockInspectedNum;
    }

    public int getInUseNum() {
        return inUseNum;
    }

    public void setInUseNum(int inUseNum) {
        this.inUseNum = inUseNum;
    }

    public int getInStockNum() {
        return inStockNum;
    }

    public void setInStockNum(int inStockNum) {
        this.inStockNum = inStockNum;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public int getScrapNum() {
        return scrapNum;
    }

    public void setScrapNum(int scrapNum) {
        this.scrapNum = scrapNum;
    }

    public int getLoseNum() {
        return loseNum;
    }

    public void setLoseNum(int loseNum) {
        this.loseNum = loseNum;
    }

    public int getDamageNum() {
        return damageNum;
    }

    public void setDamageNum(int damageNum) {
        this.damageNum = damageNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
