/*
 * Checks that an order created through the server API shows under the "all" and "waiting for
 * payment" tabs of the order screen, and not under the "paid" tab. The order is made first with a
 * direct Retrofit call. The order screen is reached the way a user would, from the main screen's
 * mine tab, and each tab's fragment view is then searched for the order-number label with
 * MyCourseListActivityTest.withText.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.fragments.NewAllOrderFragment;
import com.talviria.xxza.zahbzayxy.fragments.NewHavePayOrderFragment;
import com.talviria.xxza.zahbzayxy.fragments.NewWaitPayOrderFragment;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.za.xxza.main.Activity_ZAGround;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Replies;
import host.SignedIn;

/** J43 我的订单：下单后在“全部订单”和“待支付”中，不在“已支付”中 */
@RunWith(RobolectricTestRunner.class)
public class NewMyOrderActivityTest {

    @Test
    public void anOrderJustMadeIsListedUnderAllAndWaiting() throws Exception {
        String token = MyCourseListActivityTest.logIn("13700000000", "222222");
        Object reply = RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class)
                .createOrder(token, "5021", "2003").execute().body();
        JsonObject order = JsonParser.parseString(new com.google.gson.Gson().toJson(reply)).getAsJsonObject();
        // The prefix matches the label shown in each order row, so withText can find the row by
        // its whole text.
        String orderNumber = "订单号：" + order.get("orderNum").getAsString();

        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_mine).performClick();
        // Draining the looper lets the mine page finish switching in before its entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ground.findViewById(R.id.tv_schoolsearch).performClick();
        Intent orders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent is resolved through the package manager, which checks the activity it leads
        // to whatever form the intent takes.
        assertEquals(NewMyOrderActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(orders, 0).activityInfo.name);

        NewMyOrderActivity screen = Robolectric.buildActivity(NewMyOrderActivity.class, orders).setup().get();
        // Both tabs load on their own, so the test waits until each shows the order.
        Replies.await(() -> MyCourseListActivityTest.withText(page(screen, NewWaitPayOrderFragment.class), orderNumber) != null
                && MyCourseListActivityTest.withText(page(screen, NewAllOrderFragment.class), orderNumber) != null);
        // If the paid tab's page has no view yet, page returns null and withText on null also
        // returns null.
        assertNull(MyCourseListActivityTest.withText(page(screen, NewHavePayOrderFragment.class), orderNumber));
    }

    //the view of the tab's page (the ViewPager holds the pages' views in the order they were made)
    private static View page(NewMyOrderActivity screen, Class<? extends Fragment> type) {
        // The screen's own fragments hold the tab pages in their child fragment managers. The
        // first page of the wanted type, in manager order, has its view returned; null if no such
        // page exists.
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return page.getView();
                }
            }
        }
        return null;
    }
}
