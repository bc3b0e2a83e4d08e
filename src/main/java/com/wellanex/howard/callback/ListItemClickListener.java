/*
 * Callback that hands the clicked item's data, typed as T, back to the caller.
 */
package com.wellanex.howard.callback;

/**
 * 列表项点击回调，回传被点击项的数据
 */
public interface ListItemClickListener<T> {

    void onItemClick(T item);
}
