/*
 * Builds the grid cells for a list of share-order picture items. A cell shows a thumbnail with a
 * delete button, or an add-picture icon when the item has no thumbnail path. convert binds one
 * item, can resize the cell to the BitmapParam target size, and asks BitmapManager to load the
 * thumbnail. If that load fails, MyBitmapCallBack loads the item's full local picture into the
 * same ImageView. Delete taps go to one listener set from outside, which finds the tapped item
 * through the view tag.
 */
package com.wellanex.howard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellanex.howard.R;
import com.wellanex.howard.adapter.uitis.CommonAdapter;
import com.wellanex.howard.adapter.uitis.ViewHolder;
import com.wellanex.howard.bean.ShareOrderImgsItem;
import com.wellanex.howard.bitmap.BitmapCallBack;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.bitmap.BitmapParam;
import com.wellanex.howard.utils.StringUtils;

import java.util.List;

public class ShareOrderImgsGridAdapter extends CommonAdapter<ShareOrderImgsItem> {

    /**
     * This is the same list object handed to the constructor and to the base adapter, and
     * getmDataList returns it as is.
     */
    private List<ShareOrderImgsItem> mDatas;
    private Context mCOntext;
    /**
     * May be null: cells then keep their layout size and thumbnails load without an explicit
     * target size.
     */
    private BitmapParam param;
    private View.OnClickListener deleteCliclListener;

    public void setDeleteCliclListener(View.OnClickListener deleteCliclListener) {
        this.deleteCliclListener = deleteCliclListener;
    }

    public List<ShareOrderImgsItem> getmDataList() {
        return mDatas;
    }

    public ShareOrderImgsGridAdapter(Context context, List<ShareOrderImgsItem> mDatas,
                                     BitmapParam param, int layoutId) {
        super(context, mDatas, layoutId);
        this.mCOntext = context;
        this.mDatas = mDatas;
        this.param = param;
    }

    @Override
    public void convert(ViewHolder helper, ShareOrderImgsItem item) {

        // With a param, each cell is sized to the same target width and height that the thumbnail
        // is decoded to; without one it keeps the layout's size.
        ViewGroup.LayoutParams params = helper.getConvertView().getLayoutParams();
        if (param != null) {
            params.width = param.getDesWidth();
            params.height = param.getDesHeight();
        }

        ImageView imageView = (ImageView) helper.getView(R.id.grid_item_img);
        ImageView deleteImg = (ImageView) helper.getView(R.id.grid_item_delete);
        // The item is stored under R.id.selected_view so the one shared delete listener can tell
        // which item was tapped.
        deleteImg.setTag(R.id.selected_view, item);
        deleteImg.setOnClickListener(deleteCliclListener);
        // The default picture is set before any load starts, so a recycled cell does not keep the
        // previous item's image while the new one loads.
        imageView.setImageResource(R.drawable.cs_pub_default_pic);

        // When isNullWithTrim reports the thumbnail path as missing, the cell becomes the
        // add-picture cell and gets no delete button.
        if (StringUtils.isNullWithTrim(item.getLocalthbPic())) {
            imageView.setImageResource(R.drawable.cs_forum_publish_post_addpic);
            deleteImg.setVisibility(View.GONE);
        } else {
            deleteImg.setVisibility(View.VISIBLE);
            if (param != null) {
                BitmapManager.get().display(imageView, item.getLocalthbPic(),
                        param.getDesWidth(), param.getDesHeight(), new MyBitmapCallBack(item
                                .getLocalPic(), imageView,param));
            } else {
                BitmapManager.get().display(imageView, item.getLocalthbPic(), new
                        MyBitmapCallBack(item.getLocalPic(), imageView,param));
            }
        }

    }

    /**
     * Handles a failed thumbnail load by loading url, which is the item's full local picture, into
     * the same ImageView.
     */
    class MyBitmapCallBack extends BitmapCallBack {

        private String url;
        private ImageView imgView;
        private BitmapParam param;

        public MyBitmapCallBack(String url, ImageView imgView,BitmapParam param) {
            this.url = url;
            this.imgView = imgView;
            this.param = param;
        }

        @Override
        public void onFailure(Exception exception) {
            super.onFailure(exception);
            // Without a param both sizes stay 0 and are passed that way; the second load gets a
            // null callback, so this fallback is not run again from it.
            int desWidth = 0;
            int desHeight = 0;
            if (param != null) {
                desWidth = param.getDesWidth();
                desHeight = param.getDesHeight();
            }
            BitmapManager.get().display(imgView, url, desWidth, desHeight, null);
        }
    }


}
