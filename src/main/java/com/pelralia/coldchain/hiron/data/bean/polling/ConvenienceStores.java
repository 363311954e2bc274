/*
 * Wraps the store list of a search answer. getList returns the stored list as is, and it is null
 * until set or filled.
 */
package com.pelralia.coldchain.hiron.data.bean.polling;

import java.util.List;

/** The convenience store search result. */
public class ConvenienceStores {
    private List<ConvenienceStoresItem> list;

    public List<ConvenienceStoresItem> getList() { return list; }
    public void setList(List<ConvenienceStoresItem> list) { this.list = list; }
}
