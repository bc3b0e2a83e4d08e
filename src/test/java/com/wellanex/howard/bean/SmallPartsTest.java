/*
 * Covers small helpers one test each. These are the templet enums' id lookups,
 * JsonFileReader.getJson on an existing and an absent asset, fastjson parsing of a FlowInfo reply
 * with nested beans, and SDK16.postOnAnimation.
 */
package com.wellanex.howard.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.wellanex.howard.StandIns;
import com.wellanex.howard.bean.flow.FlowInfo;
import com.wellanex.howard.bean.templet.HomeTemplet;
import com.wellanex.howard.bean.templet.IncomeTemplet;
import com.wellanex.howard.bean.templet.MessageTemplet;
import com.wellanex.howard.view.photoview.SDK16;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void getTypeMapsEachIdAndNullForAnUnknownOne() {
        // Each HomeTemplet constant must round-trip through its own id.
        for (HomeTemplet t : HomeTemplet.values()) {
            assertEquals(t, HomeTemplet.getType(t.findById()));
        }
        // IncomeTemplet and MessageTemplet both map 9 to Head and 6 to Body.
        assertEquals(IncomeTemplet.Head, IncomeTemplet.getType(9));
        assertEquals(IncomeTemplet.Body, IncomeTemplet.getType(6));
        assertEquals(MessageTemplet.Head, MessageTemplet.getType(9));
        assertEquals(MessageTemplet.Body, MessageTemplet.getType(6));
        // Unknown ids give null rather than an exception.
        assertNull(HomeTemplet.getType(4));
        assertNull(IncomeTemplet.getType(1));
        assertNull(MessageTemplet.getType(1));
    }

    /** The app ships no asset (JsonFileReader has no caller): a framework text asset stands in. */
    @Test
    public void getJsonReadsAWholeAssetAndIsEmptyForAMissingOne() {
        // Checking both the first and the last words shows the whole asset was read, not just its
        // first buffer.
        String text = JsonFileReader.getJson(RuntimeEnvironment.getApplication(), "geoid_map/README.md");
        assertTrue(text.startsWith("These binary protos") && text.trim().endsWith("using aprotoc."));
        // An absent asset yields an empty string instead of throwing.
        assertEquals("", JsonFileReader.getJson(RuntimeEnvironment.getApplication(), "city.json"));
    }

    @Test
    public void flowReplyParsesWithItsNestedBeans() {
        // code arrives as the string "100" and is read as the int 100. The capitalised SpecList
        // and SpecListY keys fill their beans, and even the empty SpecListY object yields a
        // non-null bean.
        FlowInfo info = JSON.parseObject("{\"code\":\"100\",\"msg\":\"ok\",\"returnInfo\":[{\"flowLeft\":300,"
                + "\"flowTotal\":1024,\"specName\":\"1G\",\"userId\":1001,\"endDate\":\"2026-09-01\","
                + "\"SpecList\":{\"specId\":2},\"SpecListY\":{},\"buyFlowList\":[{\"flow\":1},{\"flow\":2}]}]}", FlowInfo.class);
        assertEquals(100, info.getCode());
        FlowInfo.ReturnInfoBean bean = info.getReturnInfo().get(0);
        assertEquals(300, bean.getFlowLeft());
        assertEquals(1024, bean.getFlowTotal());
        assertEquals("1G", bean.getSpecName());
        assertEquals("2026-09-01", bean.getEndDate());
        assertNotNull(bean.getSpecList());
        assertNotNull(bean.getSpecListY());
        assertEquals(2, bean.getBuyFlowList().size());
    }

    @Test
    public void postOnAnimationRunsTheRunnable() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        // The view is attached to the window so that an animation frame can run the posted
        // runnable.
        activity.setContentView(view);
        AtomicBoolean ran = new AtomicBoolean();
        SDK16.postOnAnimation(view, () -> ran.set(true));
        // The test has no assertion of its own: it relies on StandIns.waitFor seeing the flag set.
        StandIns.waitFor(ran::get);
    }
}
