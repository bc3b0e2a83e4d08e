package com.wellanex.howard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.bean.DepositInfo;

import java.util.List;

/**
 * 优惠券选择弹窗的列表，每行高itemHeight(px)，选中的优惠券打勾；点击由ListView的OnItemClickListener处理
 */
public class CouponSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<DepositInfo.LotteryListBean> mDatas;
    private int layoutId;
    private int itemHeight;

    public CouponSelectAdapter(Context context, List<DepositInfo.LotteryListBean> datas, int layoutId, int itemHeight) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
        this.itemHeight = itemHeight;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            convertView.getLayoutParams().height = itemHeight;
            holder = new ViewHolder();
            holder.tv_coupon_name = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            holder.img_coupon_select = (ImageView) convertView.findViewById(R.id.img_coupon_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DepositInfo.LotteryListBean bean = mDatas.get(position);
        holder.tv_coupon_name.setText(bean.getProductName());
        holder.img_coupon_select.setImageResource(bean.isSelected() ? R.drawable.sure_press2x : R.drawable.sure_not2x);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_coupon_name;
        ImageView img_coupon_select;
    }
}
