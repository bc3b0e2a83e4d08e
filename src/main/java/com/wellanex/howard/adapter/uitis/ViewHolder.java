/*
 * Pairs one inflated row with a cache of its child views. get inflates a new row only when no
 * recycled view is given, and getView fills the cache on the first lookup of each id.
 */
package com.wellanex.howard.adapter.uitis;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用ViewHolder：保存在convertView的tag中，按id缓存查找过的子View
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get relies on this tag to recover the holder from a recycled view, so convertViews
        // passed to get must have been created by this class.
        mConvertView.setTag(this);
    }

    /**
     * 没有可复用的convertView时新建，否则取出它tag中的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is missing from the layout returns null and is searched for again on each
        // call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
