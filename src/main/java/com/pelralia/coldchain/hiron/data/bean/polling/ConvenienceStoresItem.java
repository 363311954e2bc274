package com.pelralia.coldchain.hiron.data.bean.polling;

/** One convenience store; flag marks the outlet's current store. */
public class ConvenienceStoresItem {
    private String name;
    private boolean flag;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isFlag() { return flag; }
    public void setFlag(boolean flag) { this.flag = flag; }
}
