/*
 * Walks a person through sign-up. They enter a name, a phone, the issued code and a password, then
 * pick the fifth cell in the identity chooser. In the level dialog they choose county level, with
 * city, county and town spinners filled from the server. Logging in afterwards checks the stored
 * role, name and city id.
 */
package com.za.xxza.main.login_regist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.za.xxza.R;
import com.za.xxza.bean.LoginBean;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.UserArea;
import host.Replies;
import host.SignedIn;

/** 个人注册：验证码、表单、选身份（区县级监管人员）后新用户能登录 */
@RunWith(RobolectricTestRunner.class)
public class Activity_RegistTest {

    @Test
    public void aCountySupervisorSignsUpWithTheIssuedCodeAndLogsIn() throws Exception {
        Replies.startServer();
        String phone = "13312345001";
        Activity_Regist regist = Robolectric.buildActivity(Activity_Regist.class).setup().get();
        ((EditText) regist.findViewById(R.id.et_name)).setText("王芳");
        ((EditText) regist.findViewById(R.id.et_phone)).setText(phone);
        regist.findViewById(R.id.bt_code).performClick();
        Replies.await(() -> UserArea.issuedCode(phone) != null);
        ((EditText) regist.findViewById(R.id.et_code)).setText(UserArea.issuedCode(phone));
        ((EditText) regist.findViewById(R.id.et_password)).setText("Abc123");
        regist.findViewById(R.id.cb_read).performClick();
        // With the form valid and the agreement ticked, the register click starts the identity
        // chooser instead of finishing, so that screen is built from the intent it recorded.
        regist.findViewById(R.id.bt_regist).performClick();

        Activity_IdentityChoose choose = Robolectric.buildActivity(Activity_IdentityChoose.class,
                shadowOf(regist).getNextStartedActivity()).setup().get();
        ((GridView) choose.findViewById(R.id.gridview)).performItemClick(null, 4, 4);
        choose.findViewById(R.id.bt_ok).performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        // County level must be chosen before the region spinners matter for this role.
        level.findViewById(R.id.cb_county).performClick();
        // The names follow the order of selection: sp_county is filled first and serves as the
        // city list, and sp_city comes second as the county list.
        Spinner city = level.findViewById(R.id.sp_county);
        Spinner county = level.findViewById(R.id.sp_city);
        // Each spinner must hold more than one entry before index 1 can be selected, and each list
        // loads only after the previous one has a selection.
        Replies.await(() -> city.getCount() > 1);
        city.setSelection(1);
        // Also waiting for no request in flight keeps the county choice from being made while a
        // reply for this list is still on its way.
        Replies.await(() -> county.getCount() > 1 && !Replies.busy());
        county.setSelection(1);
        Spinner town = level.findViewById(R.id.sp_town);
        // The town list must load before commit, even though no town is selected.
        Replies.await(() -> town.getCount() > 1);
        level.findViewById(R.id.bt_commit).performClick();
        Replies.await(choose::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        LoginBean.DataBean.LoginUserBean user = SignedIn.server()
                .login("", phone, MD5.Encode("Abc123")).execute().body().getData().getLoginUser();
        assertEquals(4, user.getRole());
        assertEquals("王芳", user.getUserName());
        // Choosing index 1 in the first list must store city id 130100.
        assertEquals(130100, user.getCityId());
    }
}
