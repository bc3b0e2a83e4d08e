/*
 * Feeds one pull-to-refresh list with four kinds of row: participation records, detail images,
 * past draw results and share-order posts. Each ParentBean's getType picks the kind. getView
 * builds a holder when no row is recycled and reads it back from the tag otherwise, then passes
 * the bean to the matching show method, which casts it to that kind's concrete bean class. The
 * constructor hooks the list's scroll callback, so on each scroll a menu listener and a
 * move-to-top listener are told whether to show or hide. Share posts bind their pictures to a
 * nested grid, and a tap there opens ShowImageActivity at the tapped picture.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellanex.howard.R;
import com.wellanex.howard.activity.ShowImageActivity;
import com.wellanex.howard.bean.DrawDetailInfo;
import com.wellanex.howard.bean.ImgBean;
import com.wellanex.howard.bean.OldDrawInfo;
import com.wellanex.howard.bean.ParentBean;
import com.wellanex.howard.bean.ShareOrderInfo;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.callback.DrawDetailMenuShowListener;
import com.wellanex.howard.callback.DrawDetailMoveTopListener;
import com.wellanex.howard.view.CircleImageView;
import com.wellanex.howard.view.IGridView;

import java.util.List;

public class WillOpenDetailAdapter extends BaseAdapter {

    /**
     * View type ids must run from 0 to getViewTypeCount() - 1, so they are 0 to 3 while bean types
     * run from 1 to 4.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;
    private final int TYPE_4 = 3;

    private Context mCotenxt;
    /**
     * getCount reads this list's size directly, so it must not be null.
     */
    private List<ParentBean> mDataLists;
    private PullToRefreshListView mListView;
    /**
     * Read only when a row's holder is first built, so a change made through setLineShow affects
     * rows inflated afterwards, not rows already built and recycled.
     */
    private boolean isShowLine = false;
    private boolean isScrolling = false;
    private DrawDetailMenuShowListener menuShowListener;
    /**
     * Both listeners can be set at any time, because the scroll callback checks each one for null
     * on every event.
     */
    private DrawDetailMoveTopListener moveTopListener;

    public WillOpenDetailAdapter(Context context, List<ParentBean> dataLists, PullToRefreshListView listView) {
        this.mCotenxt = context;
        this.mDataLists = dataLists;
        this.mListView = listView;

        /**
         * 根据滚动位置控制菜单与回到顶部按钮的显示隐藏
         */
        mListView.setMyScrollListener(new PullToRefreshAdapterViewBase.MyScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(menuShowListener != null) {
                    // The position is read from the inner list itself; the callback's own
                    // arguments are not used. For example, a first visible position of 2 shows the
                    // menu and 1 hides it.
                    int currentFirstVisibleItem = mListView.getRefreshableView().getFirstVisiblePosition();
                    if (currentFirstVisibleItem >= 2) {
                        menuShowListener.isVisible(View.VISIBLE);
                    }else{
                        menuShowListener.isVisible(View.GONE);
                    }
                }
                if (moveTopListener != null){
                    // For example, a last visible position of 16 shows the button, and 15 or less
                    // hides it.
                    int currentLastVibleItem = mListView.getRefreshableView().getLastVisiblePosition();
                    if(currentLastVibleItem > 15){
                        moveTopListener.isVisible(View.VISIBLE);
                    }else{
                        moveTopListener.isVisible(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
    }

    public void setLineShow(boolean isShow){
        this.isShowLine = isShow;
    }

    @Override
    public int getCount() {
        return mDataLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        ParentBean bean = mDataLists.get(position);
        if(bean.getType() == 1){
            return TYPE_1;
        }else if(bean.getType() == 2){
            return TYPE_2;
        }else if (bean.getType() == 3){
            return TYPE_3;
        }else if (bean.getType() == 4){
            return TYPE_4;
        }
        // Bean types outside 1 to 4 fall back to the detail-image layout, whose show method then
        // casts the bean to ImgBean.
        return TYPE_2;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE ids so the list keeps a separate recycle pool for each kind and
        // a recycled view always carries the holder class its type expects.
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        // After this block only the holder matching type is non-null, and the show switch below
        // reads only that one.
        if (convertView == null){
            switch (type){
                case TYPE_1:
                    convertView = LayoutInflater.from(mCotenxt).inflate(R.layout.join_draw_item,parent,false);
                    holder1 = new ViewHolder1();
                    setViewHolder1(holder1,convertView);
                    break;
                case TYPE_2:
                    convertView = LayoutInflater.from(mCotenxt).inflate(R.layout.shop_detail_item,parent,false);
                    holder2 = new ViewHolder2();
                    setViewHolder2(holder2,convertView);
                    break;
                case TYPE_3:
                    convertView = LayoutInflater.from(mCotenxt).inflate(R.layout.old_draw_item,parent,false);
                    holder3 = new ViewHolder3();
                    setViewHolder3(holder3,convertView);
                    break;
                case TYPE_4:
                    convertView = LayoutInflater.from(mCotenxt).inflate(R.layout.share_order_list_item,parent,false);
                    holder4 = new ViewHolder4();
                    setViewHolder4(holder4,convertView);
                    break;
            }
        }else {
            switch (type){
                case TYPE_1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;
            }
        }

        // Each bean's class must match its type because every show method casts it; a mismatch
        // throws ClassCastException.
        ParentBean bean = mDataLists.get(position);
        switch (type){
            case TYPE_1:
                setViewHolder1Show(holder1,bean,position);
                break;
            case TYPE_2:
                setViewHolder2Show(holder2,bean,position);
                break;
            case TYPE_3:
                setViewHolder3Show(holder3,bean,position);
                break;
            case TYPE_4:
                setViewHolder4Show(holder4,bean,position);
                break;
        }

        return convertView;
    }

    public void setMoveToListener(DrawDetailMoveTopListener moveToistener){
        this.moveTopListener = moveToistener;
    }

    public void setMenuShowListener(DrawDetailMenuShowListener listener){
        this.menuShowListener = listener;
    }

    /**
     * 参与记录ViewHolder
     */
    public class ViewHolder1{
        public CircleImageView img_user;
        public TextView tv_user_phone;
        public TextView tv_time;
        public TextView tv_join_count;
        /**
         * Its visibility is set from isShowLine only when the holder is built, not on each bind.
         */
        public View view_1;
    }

    /**
     *  图文详情ViewHolder
     */
    public class ViewHolder2{
        public ImageView image;
        public View view_2;
    }
    /**
     *  往期揭晓ViewHolder
     */
    public class ViewHolder3{
        public CircleImageView img_user;
        public TextView tv_show_name;
        public TextView tv_win_user;
        public TextView tv_current_join;
        public TextView tv_win_number;
        public TextView tv_open_time;
        public View view_3;
    }
    /**
     *  晒单分享ViewHolder
     */
    public class ViewHolder4{
        private CircleImageView img_user;
        private TextView tv_nike_name;
        private TextView tv_time;
        private TextView tv_show_name;
        private TextView tv_content;
        private IGridView pic_gridview;
        /**
         * Each built row gets its own picture adapter, created with the holder and refilled with
         * the pictures of whichever post is bound.
         */
        private ShareOrderPictureAdapter picAdapter;
        public View view_4;
    }

    /**
     * ViewHolder1 设置初始View
     */
    private void setViewHolder1(ViewHolder1 holder, View convertView) {

        holder.img_user = (CircleImageView) convertView.findViewById(R.id.img_user);
        holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        holder.tv_join_count = (TextView) convertView.findViewById(R.id.tv_join_count);
        holder.view_1 = convertView.findViewById(R.id.view_1);

        // This is done here rather than in the show method, so the line state is fixed for each
        // inflated row.
        if (isShowLine){
            holder.view_1.setVisibility(View.VISIBLE);
        }else{
            holder.view_1.setVisibility(View.GONE);
        }
        // The recycled branch of getView casts this tag back to ViewHolder1.
        convertView.setTag(holder);
    }
    /**
     * ViewHolder2 设置初始View
     */
    private void setViewHolder2(ViewHolder2 holder, View convertView) {

        holder.image = (ImageView) convertView.findViewById(R.id.image);
        holder.view_2 = convertView.findViewById(R.id.view_2);

        if (isShowLine){
            holder.view_2.setVisibility(View.VISIBLE);
        }else{
            holder.view_2.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
    }

    /**
     * ViewHolder3 设置初始View
     */
    private void setViewHolder3(ViewHolder3 holder, View convertView) {
        holder.img_user = (CircleImageView) convertView.findViewById(R.id.img_user);
        holder.tv_show_name = (TextView)convertView.findViewById(R.id.tv_show_name);
        holder.tv_win_user = (TextView)convertView.findViewById(R.id.tv_win_user);
        holder.tv_current_join = (TextView)convertView.findViewById(R.id.tv_current_join);
        holder.tv_win_number = (TextView)convertView.findViewById(R.id.tv_win_number);
        holder.tv_open_time = (TextView)convertView.findViewById(R.id.tv_open_time);
        holder.view_3 = convertView.findViewById(R.id.view_3);

        if (isShowLine){
            holder.view_3.setVisibility(View.VISIBLE);
        }else{
            holder.view_3.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
    }

    /**
     * ViewHolder4 设置初始View
     */
    private void setViewHolder4(ViewHolder4 holder, View convertView) {
        holder.img_user = (CircleImageView) convertView.findViewById(R.id.img_user);
        holder.tv_nike_name = (TextView)convertView.findViewById(R.id.tv_nike_name);
        holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
        holder.tv_show_name = (TextView)convertView.findViewById(R.id.tv_show_name);
        holder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
        holder.pic_gridview = (IGridView) convertView.findViewById(R.id.pic_gridview);
        holder.view_4 = convertView.findViewById(R.id.view_4);
        // Created once with the holder and reused for every post later bound to this row.
        holder.picAdapter = new ShareOrderPictureAdapter(mCotenxt,R.layout.share_order_picture_item);
        holder.pic_gridview.setAdapter(holder.picAdapter);

        if (isShowLine){
            holder.view_4.setVisibility(View.VISIBLE);
        }else{
            holder.view_4.setVisibility(View.GONE);
        }
        convertView.setTag(holder);
    }

    /**
     * ViewHolder1 设置数据
     */
    private void setViewHolder1Show(ViewHolder1 holder, ParentBean bean, int position) {
        // A bean of type 1 must be this class, or the cast throws.
        DrawDetailInfo.DataBean.ListBean dataBean = (DrawDetailInfo.DataBean.ListBean) bean;
        BitmapManager.get().display(holder.img_user, dataBean.getUser().getImg());
        holder.tv_user_phone.setText(dataBean.getUser().getNiceName());
        holder.tv_time.setText(dataBean.getPayTime());
        // For example, a buy number of 3 shows 3人次.
        holder.tv_join_count.setText(dataBean.getBuyNumber() + "人次");
    }

    /**
     * ViewHolder2 设置数据
     */
    private void setViewHolder2Show(ViewHolder2 holder, ParentBean bean, int position) {
        // A bean of type 2, or of any unknown type, must be an ImgBean.
        ImgBean dataBean = (ImgBean) bean;
        BitmapManager.get().display(holder.image, dataBean.getImgUrl());
    }

    /**
     * ViewHolder3 设置数据
     */
    private void setViewHolder3Show(ViewHolder3 holder, ParentBean bean, int position) {
        // A bean of type 3 must be this class.
        OldDrawInfo.DataBean dataBean = (OldDrawInfo.DataBean) bean;
        BitmapManager.get().display(holder.img_user, dataBean.getUser().getImg());
        holder.tv_show_name.setText(dataBean.getShowName());
        holder.tv_win_user.setText(dataBean.getUser().getNiceName());
        holder.tv_current_join.setText(dataBean.getWinBuyNumber()+"人次");
        holder.tv_win_number.setText(dataBean.getWishingNo());
        holder.tv_open_time.setText(dataBean.getUpdateTime());
    }

    /**
     * ViewHolder4 设置数据
     */
    private void setViewHolder4Show(ViewHolder4 holder, ParentBean bean, int position) {
        // A bean of type 4 must be this class.
        ShareOrderInfo.ReturnInfoBean dataBean = (ShareOrderInfo.ReturnInfoBean) bean;
        BitmapManager.get().display(holder.img_user, dataBean.getUserImg());
        holder.tv_nike_name.setText(dataBean.getNiceName());
        holder.tv_time.setText(dataBean.getCreateDate());
        // For example, show name 12 and commodity name X give 第12期X.
        holder.tv_show_name.setText("第" + dataBean.getShowName() + "期" +
                dataBean.getCommodityName());
        holder.tv_content.setText(dataBean.getShareDesc());
        // Refills this row's picture adapter with the post's pictures and sets it on the grid
        // again.
        holder.picAdapter.setDatas(dataBean.getSorList());
        holder.pic_gridview.setAdapter(holder.picAdapter);
        // A listener is attached only when the post has at least one picture; it holds the bean so
        // that a tap looks up this post's pictures.
        if (dataBean.getSorList().size() > 0){
            holder.pic_gridview.setOnItemClickListener(new PicLookClickListener(dataBean));
        }
    }

    /**
     * 点击时进入看大图界面
     */
    public class PicLookClickListener implements AdapterView.OnItemClickListener {

        private ShareOrderInfo.ReturnInfoBean bean;
        public PicLookClickListener(ShareOrderInfo.ReturnInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid position is the picture's index in the post's list.
            toPicture(position,bean.getSorList());
        }
    }

    /**
     * 进入大图模式
     */
    private void toPicture(int currentPosition,List<ShareOrderInfo.ReturnInfoBean.SorListBean> data){
        Intent intent = new Intent(mCotenxt, ShowImageActivity.class);
        // The arrays follow list order, so the index passed as image_position points at the same
        // picture in the viewer.
        String[] imageUrl = new String[data.size()];
        String[] imageUrlThb = new String[data.size()];
        for (int i=0; i<data.size();i++){
            imageUrl[i] = data.get(i).getShareImg();
            imageUrlThb[i] = data.get(i).getShareImg();
        }
        // The viewer gets the whole address array under imageUrls and the starting index under
        // image_position.
        intent.putExtra("imageUrls", imageUrl);
        intent.putExtra("image_position", currentPosition);
        mCotenxt.startActivity(intent);
    }
}
