/*
 * Calls LocalInterface.addCode directly against the backend server started before each test, whose
 * URL is handed over in the xxza.base.url property. A private login sets Constant.token and
 * Constant.USERPOINT from the login reply. Each test then reads the points, calls addCode and
 * waits for its callback on the main looper before comparing. One account must gain a point. The
 * other first uses up its daily cap with a direct addPoint call, after which addCode must leave
 * the points unchanged.
 */
package com.za.xxza.util.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.za.xxza.bean.LoginBean;
import com.za.xxza.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import host.SignedIn;

/**
 * LocalInterface.addCode 经 Util_Retrofit 向后端替身加分：只有回复 "SUCCESS" 时才加 Constant.USERPOINT
 */
@RunWith(RobolectricTestRunner.class)
public class LocalInterfaceTest {

    @Before
    public void startServer() throws Exception {
        System.setProperty("xxza.base.url", BackendServer.start());
    }

    @Test
    public void addCodeRaisesThePointsWhenTheServerAddsThem() throws Exception {
        login("13600000000", "111111");
        int before = Constant.USERPOINT;
        LocalInterface.addCode(9, 1, 3, 1, -1);//查看排行榜
        awaitReply();
        assertEquals(before + 1, Constant.USERPOINT);
    }

    @Test
    public void addCodeKeepsThePointsOnceTheDailyCapIsReached() throws Exception {
        login("13700000000", "222222");
        //登录积分每日上限 1 分，先用掉
        assertEquals("SUCCESS", SignedIn.server()
                .addPoint(Constant.token, 1, 1, 4, 2, -1).execute().body().getData());
        int before = Constant.USERPOINT;
        LocalInterface.addCode(1, 1, 4, 2, -1);
        awaitReply();
        assertEquals(before, Constant.USERPOINT);
    }

    private static void login(String phone, String password) throws Exception {
        LoginBean login = SignedIn.server()
                .login("", phone, MD5.Encode(password)).execute().body();
        Constant.token = login.getData().getToken();
        Constant.USERPOINT = login.getData().getUserPoint();
    }

    //等回调被投递到主线程并执行
    private static void awaitReply() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        // Loops while the main looper has nothing queued; the first posted callback ends the loop
        // and idle() then runs it, and ten seconds without one fails the test.
        while (looper.isIdle()) {
            assertTrue("no reply from the server", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        looper.idle();
    }
}
