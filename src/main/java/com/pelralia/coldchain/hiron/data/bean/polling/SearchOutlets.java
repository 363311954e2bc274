package com.pelralia.coldchain.hiron.data.bean.polling;

import java.util.List;

/** The outlet search result: the matching outlets and the asset's current outlet. */
public class SearchOutlets {
    private List<SearchOutletsItem> list;
    private SearchOutletsItem nowOutlets;

    public List<SearchOutletsItem> getList() { return list; }
    public void setList(List<SearchOutletsItem> list) { this.list = list; }
    public SearchOutletsItem getNowOutlets() { return nowOutlets; }
    public void setNowOutlets(SearchOutletsItem nowOutlets) { this.nowOutlets = nowOutlets; }
}
