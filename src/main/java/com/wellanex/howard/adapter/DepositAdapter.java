/*
 * Shows each deposit price as a grid cell with its spec name and a "售价…元" price, and colours the
 * cell and its text by the bean's selected flag. The adapter never changes a selection itself. A
 * click only reports the position to OnDepositListener, and a new choice appears once the caller
 * updates the beans' selected flags and the adapter redraws.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.bean.DepositInfo;

import java.util.List;

/**
 * 充值金额网格：选中项换底色，点击交给OnDepositListener处理选中
 */
public class DepositAdapter extends BaseAdapter {

    private Context mContext;
    private List<DepositInfo.ReturnMsgBean> mDatas;
    /**
     * May be null, in which case clicks are ignored.
     */
    private OnDepositListener listener;

    public DepositAdapter(Context context, List<DepositInfo.ReturnMsgBean> datas, OnDepositListener listener) {
        this.mContext = context;
        this.mDatas = datas;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than a crash.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its two TextViews are stored in its tag once; recycled cells
        // reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deposit_price, parent, false);
            holder = new ViewHolder();
            holder.tv_spec_name = (TextView) convertView.findViewById(R.id.tv_spec_name);
            holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DepositInfo.ReturnMsgBean bean = mDatas.get(position);
        holder.tv_spec_name.setText(bean.getSpecName());
        // A float price prints with a decimal. For example, 9.9 gives "售价9.9元" and 10 gives
        // "售价10.0元".
        holder.tv_discount_price.setText("售价" + bean.getDiscountPrice() + "元");
        int textColor;
        // Both branches set the background and the text colour, because a recycled cell still
        // carries the colours of the bean it showed before.
        if (bean.isSelected()) {
            convertView.setBackgroundResource(R.color.deposit_price_selected_bg);
            textColor = mContext.getResources().getColor(R.color.deposit_price_selected_text);
        } else {
            convertView.setBackgroundResource(R.color.deposit_price_normal_bg);
            textColor = mContext.getResources().getColor(R.color.deposit_price_normal_text);
        }
        holder.tv_spec_name.setTextColor(textColor);
        holder.tv_discount_price.setTextColor(textColor);
        // A fresh listener is attached on every bind, so the captured position matches the bean
        // now shown in the cell.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_spec_name;
        TextView tv_discount_price;
    }

    public interface OnDepositListener {
        void onItemClick(int position, View view);
    }
}
