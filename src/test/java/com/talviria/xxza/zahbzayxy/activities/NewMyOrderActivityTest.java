package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.za.xxza.main.Activity_ZAGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Replies;

/** J43 我的订单：下单后在“全部订单”和“待支付”中，不在“已支付”中 */
@RunWith(RobolectricTestRunner.class)
public class NewMyOrderActivityTest {

    @Test
    public void anOrderJustMadeIsListedUnderAllAndWaiting() throws Exception {
        String token = MyCourseListActivityTest.logIn("13700000000", "222222");
        Object reply = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class)
                .createOrder(token, "5021", "2003").execute().body();
        JsonObject order = JsonParser.parseString(new com.google.gson.Gson().toJson(reply)).getAsJsonObject();
        String orderNumber = "订单号：" + order.get("orderNum").getAsString();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_ZAGround.class).putExtra("xxpx", "1");
        Activity_ZAGround ground = Robolectric.buildActivity(Activity_ZAGround.class, intent).setup().get();
        ground.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ground.findViewById(R.id.tv_schoolsearch).performClick();
        Intent orders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewMyOrderActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(orders, 0).activityInfo.name);

        NewMyOrderActivity screen = Robolectric.buildActivity(NewMyOrderActivity.class, orders).setup().get();
        ViewPager pages = screen.findViewById(R.id.nB_order_vp);
        Replies.await(() -> MyCourseListActivityTest.withText(pages.getChildAt(2), orderNumber) != null);
        View all = pages.getChildAt(0);
        assertNotNull(MyCourseListActivityTest.withText(all, orderNumber));
        assertNull(MyCourseListActivityTest.withText(pages.getChildAt(1), orderNumber));
    }
}
