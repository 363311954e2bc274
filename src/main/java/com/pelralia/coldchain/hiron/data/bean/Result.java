package com.pelralia.coldchain.hiron.data.bean;

import java.util.List;

/** One page of a paged list: the total count and this page's items. */
public class Result<T> {
    private int count;
    private List<T> list;

    public int getCount() { return count; }
    public List<T> getList() { return list; }
}
