/*
 * Shows upcoming draw items in a RecyclerView. Each row shows the commodity image, its name, the
 * issue name and a bar of places taken out of the maximum. The adapter is itself the click
 * listener for every row. onBindViewHolder tags each row's root layout with its DataBean, and
 * onClick reads that tag back and passes the bean to the ListItemClickListener set through
 * setItemClickListener.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.bean.WillOpenInfo;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.callback.ListItemClickListener;
import com.wellanex.howard.view.SaleProgeress;

import java.util.List;

public class WillOpenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<WillOpenInfo.DataBean> mDatas;
    private ListItemClickListener<WillOpenInfo.DataBean> listener;

    public WillOpenAdapter(Context context, List<WillOpenInfo.DataBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the layout root's layout_ attributes are not applied when it is
        // inflated.
        View view = View.inflate(mContext, R.layout.will_open_list_item, null);
        return new MyViewholder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewholder myHolder = (MyViewholder) holder;
        WillOpenInfo.DataBean dataBean = mDatas.get(position);
        // The image address is the bean's prefix joined directly to its first introduce image
        // name, with no separator added.
        BitmapManager.get().display(myHolder.img_commodity, dataBean.getUrlPrefix() + dataBean.getIntroduceImg1());
        myHolder.tv_commodity_name.setText(dataBean.getActivity().getCommodityName());
        myHolder.tv_show_name.setText("期号：" + dataBean.getActivity().getShowName());
        // The bar's maximum is the total number of places and its progress is the places already
        // taken; for example, a maximum of 100 with 30 remaining gives progress 70 and the text
        // 总需100人次/剩余30人次.
        myHolder.start_progressbar.setMax(dataBean.getActivity().getMaxJoinPeople());
        myHolder.start_progressbar.setProgress(dataBean.getActivity().getMaxJoinPeople() - dataBean.getActivity().getRemaineWishingNo());
        myHolder.tv_total_count.setText("总需" + dataBean.getActivity().getMaxJoinPeople()
                + "人次/剩余" + dataBean.getActivity().getRemaineWishingNo() + "人次");

        // Listener and tag are both set on every bind, so a recycled row always reports its
        // current bean.
        myHolder.parent_layout.setOnClickListener(this);
        myHolder.parent_layout.setTag(dataBean);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Views without a DataBean tag, a null tag included, are ignored.
        if(!(v.getTag() instanceof WillOpenInfo.DataBean)){
            return;
        }
        WillOpenInfo.DataBean dataBean = (WillOpenInfo.DataBean) v.getTag();
        // Taps made before a listener is set are dropped.
        if(listener != null){
            listener.onItemClick(dataBean);
        }
    }

    public void setItemClickListener(ListItemClickListener<WillOpenInfo.DataBean> listener){
        this.listener = listener;
    }

    /**
     * Looks up the row views once per created holder, so binding only has to set values.
     */
    class MyViewholder extends RecyclerView.ViewHolder{

        private ImageView img_commodity;
        private TextView tv_commodity_name;
        private TextView tv_show_name;
        private SaleProgeress start_progressbar;
        private TextView tv_total_count;
        private LinearLayout parent_layout;

        public MyViewholder(View itemView) {
            super(itemView);

            parent_layout = (LinearLayout) itemView.findViewById(R.id.parent_layout);
            img_commodity = (ImageView) itemView.findViewById(R.id.img_commodity);
            tv_commodity_name = (TextView) itemView.findViewById(R.id.tv_commodity_name);
            tv_show_name = (TextView) itemView.findViewById(R.id.tv_show_name);
            start_progressbar = (SaleProgeress) itemView.findViewById(R.id.start_progressbar);
            tv_total_count = (TextView) itemView.findViewById(R.id.tv_total_count);
        }
    }
}
