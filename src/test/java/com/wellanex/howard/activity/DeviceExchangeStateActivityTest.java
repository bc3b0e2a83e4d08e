package com.wellanex.howard.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellanex.howard.R;
import com.wellanex.howard.bean.templet.DeviceReturnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceExchangeStateActivityTest {

    @Test
    public void showsTheRecordHandedInTheIntentWithStepThreeInProgress() {
        // parsed as HelpCenterActivity parses the lookup's reply
        DeviceReturnInfo info = JSON.parseObject("{\"code\":600,\"returnInfo\":[{\"status\":1,"
                + "\"expressFirm\":\"顺丰速运\",\"createDate\":\"2026-12-01\",\"expressNo\":\"SF1001\","
                + "\"affirmDate\":\"2026-12-03\",\"affirmFlag\":\"Y\"}]}", DeviceReturnInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceExchangeStateActivity.class)
                .putExtra("deviceReturnInfo", info);
        DeviceExchangeStateActivity activity =
                Robolectric.buildActivity(DeviceExchangeStateActivity.class, intent).setup().get();

        assertEquals("顺丰速运", text(activity, R.id.tv_company_name));
        assertEquals("SF1001", text(activity, R.id.tv_express_number));
        assertEquals("2026-12-01", text(activity, R.id.tv_express_date));
        assertEquals("2026-12-03", text(activity, R.id.tv_receive_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_receive_ok).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_receive_no).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_finishing_three).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.image_nofinish_three).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_three_downing).getVisibility());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
