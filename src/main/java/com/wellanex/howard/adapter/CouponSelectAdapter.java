/*
 * Binds each coupon to one row of fixed height, showing its product name and a tick or empty icon
 * chosen by its selected flag. Row inflation and child-view caching come from CommonAdapter and
 * ViewHolder.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.adapter.uitis.CommonAdapter;
import com.wellanex.howard.adapter.uitis.ViewHolder;
import com.wellanex.howard.bean.DepositInfo;

import java.util.List;

/**
 * 优惠券选择弹窗的列表，每行高itemHeight(px)，选中的优惠券打勾；点击由ListView的OnItemClickListener处理
 */
public class CouponSelectAdapter extends CommonAdapter<DepositInfo.LotteryListBean> {

    /**
     * Height in pixels, forced onto every row, whether new or recycled.
     */
    private int itemHeight;

    public CouponSelectAdapter(Context context, List<DepositInfo.LotteryListBean> datas, int layoutId, int itemHeight) {
        super(context, datas, layoutId);
        this.itemHeight = itemHeight;
    }

    @Override
    public void convert(ViewHolder helper, DepositInfo.LotteryListBean bean) {
        // ViewHolder inflates with the parent, so the row already has layout params to change.
        // Setting the height on every bind keeps recycled rows the same size.
        helper.getConvertView().getLayoutParams().height = itemHeight;
        ((TextView) helper.getView(R.id.tv_coupon_name)).setText(bean.getProductName());
        ((ImageView) helper.getView(R.id.img_coupon_select))
                .setImageResource(bean.isSelected() ? R.drawable.sure_press2x : R.drawable.sure_not2x);
    }
}
