/*
 * Logs in a user whose role is outside 0..4 and follows the main screen to the identity page.
 * There it picks the county-level supervisor, chooses a city and a county from the level dialog
 * and submits. Afterwards it logs in again straight through the server API to confirm the stored
 * role and city. The two spinners load one after another from server replies, so each selection
 * waits for its list to be filled.
 */
package com.za.xxza.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.Spinner;

import com.za.xxza.R;
import com.za.xxza.bean.LoginBean;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Replies;
import host.SignedIn;

/** 角色不在 0..4 的用户登录后选身份：区县级监管人员，市与区县一并存下 */
@RunWith(RobolectricTestRunner.class)
public class Activity_IdentityTest {

    @Test
    public void aUserWithoutARoleBecomesACountySupervisor() throws Exception {
        SignedIn.as("13500000000", "444444");
        Http_Request server = SignedIn.server();
        Activity_ZAGround ground = SignedIn.mainScreen();
        // Opening the main screen for this user must start the identity page first.
        Intent next = shadowOf(ground).getNextStartedActivity();
        assertEquals(Activity_Identity.class.getName(), next.getComponent().getClassName());

        Activity_Identity identity = Robolectric.buildActivity(Activity_Identity.class, next).setup().get();
        ((GridView) identity.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        identity.findViewById(R.id.bt_ok).performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        level.findViewById(R.id.cb_county).performClick();
        Spinner city = level.findViewById(R.id.sp_county);
        Spinner county = level.findViewById(R.id.sp_city);
        // The spinner held in city (id sp_county) fills from the server first; choosing its item 2
        // then loads the one held in county (id sp_city).
        Replies.await(() -> city.getCount() > 1);
        city.setSelection(2);
        Replies.await(() -> county.getCount() > 1);
        county.setSelection(1);
        // The commit waits until the county choice has actually taken effect.
        Replies.await(() -> county.getSelectedItemPosition() == 1);
        level.findViewById(R.id.bt_commit).performClick();
        Replies.await(identity::isFinishing);

        // The password is sent MD5-encoded to log in again, and the returned user must carry role
        // 4 and city id 130200.
        LoginBean.DataBean.LoginUserBean user = server.login("", "13500000000", MD5.Encode("444444")).execute().body().getData().getLoginUser();
        assertEquals(4, user.getRole());
        assertEquals(130200, user.getCityId());
    }
}
