/*
 * Checks list adapters by asking them for rows directly and reading the bound text, visibility,
 * click results and pictures. The Backend rule's server serves pictures under /img/, which img
 * holds as a prefix. A test waits until an ImageView's drawable reaches an expected width, which
 * shows the URL was fetched and decoded. Beans are parsed by fastjson from lenient JSON with
 * unquoted keys and single quotes. The last test lays out a PullToRefreshListView to drive the
 * draw-detail adapter's scroll listeners.
 */
package com.wellanex.howard.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.wellanex.howard.R;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.activity.ShowImageActivity;
import com.wellanex.howard.bean.DeviceOrderInfo;
import com.wellanex.howard.bean.DrawDetailInfo;
import com.wellanex.howard.bean.ImgBean;
import com.wellanex.howard.bean.OldDrawInfo;
import com.wellanex.howard.bean.ParentBean;
import com.wellanex.howard.bean.ShareOrderImgsItem;
import com.wellanex.howard.bean.ShareOrderInfo;
import com.wellanex.howard.bean.WillOpenInfo;
import com.wellanex.howard.bitmap.BitmapParam;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListPartsTest {

    /**
     * Every picture URL in these tests points at this rule's server.
     */
    @Rule
    public final StandIns.Backend backend = new StandIns.Backend();

    private Activity activity;
    private String img;

    @Before
    public void setUp() throws Exception {
        img = backend.server.url() + "/img/";
        // The bare Activity serves only as the Context for adapters and views, and as the starter
        // of the viewer intent.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns 0 while no drawable is set, so it can sit in a waitFor condition before the picture
     * arrives.
     */
    private static int width(View row, int id) {
        ImageView view = (ImageView) row.findViewById(id);
        return view.getDrawable() == null ? 0 : view.getDrawable().getIntrinsicWidth();
    }

    @Test
    public void userOrderRowsShowTheOrdersFieldsAndReuseTheirViews() throws Exception {
        // The second order carries only waybillNo, which is enough to see the recycled row
        // rebound.
        List<DeviceOrderInfo.ReturnInfoBean> orders = JSON.parseArray("[{createDate:'2026-07-01',waybillNo:'SE1',"
                + "specName:'月卡',remark:'随身WiFi',orderSum:'99',portraitUrl:'" + img + "o.png'},{waybillNo:'SE2'}]",
                DeviceOrderInfo.ReturnInfoBean.class);
        UserOrderAdapter adapter = new UserOrderAdapter(activity, orders);
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        assertEquals("下单时间: 2026-07-01", text(row, R.id.tv_order_date));
        // No courier field is in the JSON, so this text comes from the adapter itself.
        assertEquals("快递公司: 速尔快递", text(row, R.id.tv_express_company));
        assertEquals("快递单号: SE1", text(row, R.id.tv_express_number));
        assertEquals("月卡", text(row, R.id.tv_order_des));
        assertEquals("随身WiFi", text(row, R.id.tv_order_name));
        assertEquals("总计￥ 99", text(row, R.id.tv_order_money));
        // The order picture comes from portraitUrl and arrives after the row is built.
        StandIns.waitFor(() -> width(row, R.id.image_order) > 0);
        // Passing the first row as convertView returns that same View, now showing SE2.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("快递单号: SE2", text(row, R.id.tv_express_number));
    }

    @Test
    public void shareOrderGridShowsTheAddTileDeletesItsItemAndFallsBackToTheFullPicture() throws Exception {
        // The third item has a null full URL and a blank thumbnail, and its row is drawn as the
        // add tile.
        List<ShareOrderImgsItem> items = Arrays.asList(new ShareOrderImgsItem(img + "full1.png", img + "thumb1.png"),
                new ShareOrderImgsItem(img + "full2.png", img + "thumb2.gif"), new ShareOrderImgsItem(null, " "));
        // BitmapParam(60, 40) sets the 40-pixel row height checked below and the 60-pixel picture
        // width the later wait expects.
        ShareOrderImgsGridAdapter adapter = new ShareOrderImgsGridAdapter(activity, items, new BitmapParam(60, 40),
                R.layout.share_order_imgs_grid_item);
        List<Object> deleted = new ArrayList<>();
        // The delete view carries its item under the R.id.selected_view tag, so the listener gets
        // items.get(0) back.
        adapter.setDeleteCliclListener(v -> deleted.add(v.getTag(R.id.selected_view)));
        GridView grid = new GridView(activity);
        View thumb = adapter.getView(0, null, grid);
        View fallback = adapter.getView(1, null, grid);
        View add = adapter.getView(2, null, grid);
        assertEquals(R.drawable.cs_forum_publish_post_addpic,
                shadowOf(((ImageView) add.findViewById(R.id.grid_item_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, add.findViewById(R.id.grid_item_delete).getVisibility());
        assertEquals(View.VISIBLE, thumb.findViewById(R.id.grid_item_delete).getVisibility());
        assertEquals(40, thumb.getLayoutParams().height);
        thumb.findViewById(R.id.grid_item_delete).performClick();
        assertEquals(Arrays.asList(items.get(0)), deleted);
        // Both the png thumbnail row and the gif thumbnail row must end up showing a 60-wide
        // picture.
        StandIns.waitFor(() -> width(thumb, R.id.grid_item_img) == 60 && width(fallback, R.id.grid_item_img) == 60);
        // Without a BitmapParam the add tile still hides its delete button.
        View plain = new ShareOrderImgsGridAdapter(activity, items, null, R.layout.share_order_imgs_grid_item).getView(2, null, grid);
        assertEquals(View.GONE, plain.findViewById(R.id.grid_item_delete).getVisibility());
    }

    @Test
    public void willOpenRowsShowTheDrawAndATapReportsIt() throws Exception {
        // urlPrefix and introduceImg1 are the only picture fields, and the wait at the end expects
        // a 120-wide picture.
        List<WillOpenInfo.DataBean> data = JSON.parseArray("[{urlPrefix:'" + img + "',introduceImg1:'w.png',activity:{id:7,"
                + "commodityId:3,commodityName:'随身WiFi',showName:'12',maxJoinPeople:100,remaineWishingNo:30}}]",
                WillOpenInfo.DataBean.class);
        WillOpenAdapter adapter = new WillOpenAdapter(activity, data);
        List<WillOpenInfo.DataBean> tapped = new ArrayList<>();
        adapter.setItemClickListener(tapped::add);
        // createViewHolder and bindViewHolder are called directly, so the RecyclerView needs no
        // layout manager; view type 0 is the only kind used.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new RecyclerView(activity), 0);
        adapter.bindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("随身WiFi", text(row, R.id.tv_commodity_name));
        assertEquals("期号：12", text(row, R.id.tv_show_name));
        // The count text joins maxJoinPeople with remaineWishingNo: 100 and 30 give the string
        // checked.
        assertEquals("总需100人次/剩余30人次", text(row, R.id.tv_total_count));
        row.performClick();
        // A tap on the row hands the listener the bound bean, so tapped equals the one-element
        // data list.
        assertEquals(data, tapped);
        StandIns.waitFor(() -> width(row, R.id.img_commodity) == 120);
    }

    @Test
    public void drawDetailShowsItsFourRowKindsAndAPictureTapOpensTheViewer() throws Exception {
        // Rows of four bean classes share ParentBean, and their type fields 1 to 4 pick the row
        // kinds.
        List<ParentBean> rows = new ArrayList<>();
        rows.add(JSON.parseObject("{type:1,user:{niceName:'小王'},payTime:'07-01 10:00',buyNumber:3}",
                DrawDetailInfo.DataBean.ListBean.class));
        rows.add(new ImgBean(img + "d1.png", 2));
        rows.add(JSON.parseObject("{type:3,user:{niceName:'小李'},showName:'11',winBuyNumber:5,wishingNo:'10000008'}",
                OldDrawInfo.DataBean.class));
        rows.add(JSON.parseObject("{type:4,niceName:'小张',showName:'10',commodityName:'随身WiFi',shareDesc:'好用',"
                + "sorList:[{shareImg:'" + img + "s1.png'},{shareImg:'" + img + "s2.png'}]}", ShareOrderInfo.ReturnInfoBean.class));
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        WillOpenDetailAdapter adapter = new WillOpenDetailAdapter(activity, rows, list);
        // setLineShow(true) makes view_1 on the record row visible.
        adapter.setLineShow(true);
        ListView parent = list.getRefreshableView();
        View record = adapter.getView(0, null, parent);
        assertEquals("小王", text(record, R.id.tv_user_phone));
        assertEquals("07-01 10:00", text(record, R.id.tv_time));
        assertEquals("3人次", text(record, R.id.tv_join_count));
        assertEquals(View.VISIBLE, record.findViewById(R.id.view_1).getVisibility());
        View picture = adapter.getView(1, null, parent);
        View past = adapter.getView(2, null, parent);
        assertEquals("11", text(past, R.id.tv_show_name));
        assertEquals("小李", text(past, R.id.tv_win_user));
        assertEquals("5人次", text(past, R.id.tv_current_join));
        assertEquals("10000008", text(past, R.id.tv_win_number));
        View share = adapter.getView(3, null, parent);
        assertEquals("小张", text(share, R.id.tv_nike_name));
        // The share title wraps showName and commodityName: 10 and the product name give the
        // string checked.
        assertEquals("第10期随身WiFi", text(share, R.id.tv_show_name));
        assertEquals("好用", text(share, R.id.tv_content));
        GridView pics = (GridView) share.findViewById(R.id.pic_gridview);
        // The nested grid has one cell per sorList entry.
        assertEquals(2, pics.getAdapter().getCount());
        // Tapping cell 1 opens ShowImageActivity with every share picture URL and position 1.
        pics.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertArrayEquals(new String[]{img + "s1.png", img + "s2.png"}, viewer.getStringArrayExtra("imageUrls"));
        assertEquals(1, viewer.getIntExtra("image_position", 0));
        // The ImgBean row is the picture row, and it loads d1.png 240 wide.
        StandIns.waitFor(() -> width(picture, R.id.image) == 240);
    }

    @Test
    public void drawDetailScrollShowsTheMenuFromRow2AndBackToTopPastRow15() {
        List<ParentBean> rows = new ArrayList<>();
        // Thirty record rows give the list enough content to scroll to row 20.
        for (int i = 0; i < 30; i++) {
            rows.add(JSON.parseObject("{type:1,user:{}}", DrawDetailInfo.DataBean.ListBean.class));
        }
        PullToRefreshListView list = new PullToRefreshListView(activity, null);
        WillOpenDetailAdapter adapter = new WillOpenDetailAdapter(activity, rows, list);
        // Slot 0 takes the menu listener's value and slot 1 the back-to-top listener's.
        int[] shown = new int[2];
        adapter.setMenuShowListener(v -> shown[0] = v);
        adapter.setMoveToListener(v -> shown[1] = v);
        ListView view = list.getRefreshableView();
        view.setAdapter(adapter);
        for (int first : new int[]{0, 20}) {
            // Resetting to -1 each pass means a value left from the previous pass cannot satisfy
            // the check.
            Arrays.fill(shown, -1);
            view.setSelection(first);
            // Measuring and laying out at 320x470 makes the list report its first visible row to
            // the adapter's listeners.
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 470);
            // First row 0 expects both listeners to report GONE, and first row 20 expects both to
            // report VISIBLE.
            int expected = first == 0 ? View.GONE : View.VISIBLE;
            assertArrayEquals(new int[]{expected, expected}, shown);
        }
    }
}
