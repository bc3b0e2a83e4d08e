/*
 * Lists a user's device orders. getView inflates user_order_listitem only when no row is recycled
 * and keeps the child views in a ViewHolder stored as the row's tag. It then fills the order date,
 * waybill number, spec name, remark and total, and has Glide load the order picture from the bean
 * at that position.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.wellanex.howard.R;
import com.wellanex.howard.bean.DeviceOrderInfo;

import java.util.List;

public class UserOrderAdapter extends BaseAdapter{

    private Context context;
    private List<DeviceOrderInfo.ReturnInfoBean> datas;

    public UserOrderAdapter(Context context, List<DeviceOrderInfo.ReturnInfoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up only once; a reused row gets them back
        // from the tag that is set just below.
        if(convertView==null){
            convertView=View.inflate(context, R.layout.user_order_listitem,null);
            holder=new ViewHolder();
            holder.tv_order_date=(TextView) convertView.findViewById(R.id.tv_order_date);
            holder.image_order=(ImageView) convertView.findViewById(R.id.image_order);
            holder.tv_express_company=(TextView) convertView.findViewById(R.id.tv_express_company);
            holder.tv_express_number=(TextView) convertView.findViewById(R.id.tv_express_number);
            holder.tv_order_name=(TextView) convertView.findViewById(R.id.tv_order_name);
            holder.tv_order_des=(TextView) convertView.findViewById(R.id.tv_order_des);
            holder.tv_order_money=(TextView) convertView.findViewById(R.id.tv_order_money);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        holder.tv_order_date.setText("下单时间: "+datas.get(position).getCreateDate());
        // The courier label is a fixed string and does not come from the order bean.
        holder.tv_express_company.setText("快递公司: 速尔快递");
        holder.tv_express_number.setText("快递单号: "+datas.get(position).getWaybillNo());
        holder.tv_order_des.setText(datas.get(position).getSpecName());
        holder.tv_order_name.setText(datas.get(position).getRemark());
        holder.tv_order_money.setText("总计￥ "+datas.get(position).getOrderSum());
        // Glide is called again on every bind, so a reused row's image is replaced with the
        // current order's picture.
        Glide.with(context).load(datas.get(position).getPortraitUrl()).into(holder.image_order);
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView tv_order_date;
        ImageView image_order;
        TextView tv_express_company;
        TextView tv_express_number;
        TextView tv_order_name;
        TextView tv_order_des;
        TextView tv_order_money;
    }
}
