/*
 * Shows one image per share-order record in a grid, handing each record's share image address to
 * BitmapManager for display. Data arrives after construction through setDatas.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellanex.howard.R;
import com.wellanex.howard.bean.ShareOrderInfo;
import com.wellanex.howard.bitmap.BitmapManager;

import java.util.List;

/**
 * 晒单分享中的图片网格；点击由网格的OnItemClickListener处理
 */
public class ShareOrderPictureAdapter extends BaseAdapter {

    private Context mContext;
    private int layoutId;
    private List<ShareOrderInfo.ReturnInfoBean.SorListBean> mDatas;

    /**
     * The list starts null, so the grid is empty until setDatas is called.
     */
    public ShareOrderPictureAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void setDatas(List<ShareOrderInfo.ReturnInfoBean.SorListBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        // No holder is kept, so the ImageView is looked up again on every bind.
        ImageView img_picture = (ImageView) convertView.findViewById(R.id.img_picture);
        BitmapManager.get().display(img_picture, mDatas.get(position).getShareImg());
        return convertView;
    }
}
