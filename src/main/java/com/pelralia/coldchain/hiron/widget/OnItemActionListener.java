package com.pelralia.coldchain.hiron.widget;

/**
 * What a list reports of a row: a tap or a long press.
 */
public interface OnItemActionListener<T> {
    void onItemClick(T item);

    void onItemLongClick(T item);
}
