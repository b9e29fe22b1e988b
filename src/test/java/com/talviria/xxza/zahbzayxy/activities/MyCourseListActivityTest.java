/*
 * Robolectric tests for the course journey, using accounts signed in through SignedIn against the
 * reply server that Replies waits on. A course is chosen, ordered and paid by enterprise
 * insurance. An offered course's lessons are listed. Starting a lesson goes through the face
 * check, and a liveness timeout switches to the detect page. Each screen is built by hand from the
 * intent the previous one started, so nextStarted must be called once for every page opened, in
 * order. The static helpers logIn, withText and nextStarted are reused by other test classes in
 * this package.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.talviria.xxza.FaceConfig;
import com.talviria.xxza.R;
import com.talviria.xxza.zahbzayxy.beans.PMyLessonBean;
import com.talviria.xxza.zahbzayxy.fragments.CourseDirectoryFragment;
import com.talviria.xxza.zahbzayxy.interfacecommit.PersonGroupInterfac;
import com.talviria.xxza.zahbzayxy.utils.RetrofitUtils;
import com.za.xxza.bean.CourseDetil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import host.Replies;
import host.SignedIn;

/** J31 选课、下单、安责险支付；J32 学习前的人脸核验 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCourseListActivityTest {

    /** 登录并像登录页一样存下 token 与登录用户 */
    static String logIn(String phone, String password) throws Exception {
        // Only the token is returned; the rest of the login state is kept by SignedIn.as itself.
        return SignedIn.as(phone, password).getToken();
    }

    /** 界面上文字为 text 的第一个视图，没有时为 null */
    static View withText(View view, String text) {
        // contentEquals compares characters only, so a styled or spanned label still matches plain
        // text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order, so the first match in layout order wins. A
        // leaf that is not a ViewGroup runs no iterations. A null view fails both instanceof
        // checks and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the first view on the activity's whole window showing text, once Replies.await sees
     * the condition hold. The one-slot array lets the lambda hand the found view back out, since a
     * lambda cannot assign a local variable.
     */
    static View await(android.app.Activity activity, String text) throws Exception {
        View[] found = new View[1];
        Replies.await(() -> (found[0] = withText(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** 下一个打开的本应用页面（跳过相机权限请求） */
    static Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Intents without a component, such
        // as the camera permission request, are therefore dropped and the wait goes on to the next
        // one.
        Replies.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void aCourseIsChosenOrderedAndPaidByTheEnterpriseInsurance() throws Exception {
        String token = logIn("13600000000", "111111");
        MyCourseListActivity list = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        // The page's button text is only awaited, not its id, because it appears only after the
        // course list has loaded.
        await(list, "去选课").performClick();
        CourseSelectActivity select = Robolectric.buildActivity(CourseSelectActivity.class, nextStarted()).setup().get();
        // The payment option exists only once the offered courses have loaded, so the test waits
        // before clicking it.
        Replies.await(() -> select.findViewById(R.id.weChat_cb) != null);
        select.findViewById(R.id.weChat_cb).performClick();
        select.findViewById(R.id.tv_pay).performClick();
        SureOrderInfoActivity order = Robolectric.buildActivity(SureOrderInfoActivity.class, nextStarted()).setup().get();
        order.findViewById(R.id.tv_submit_order).performClick();
        Intent payment = nextStarted();
        // The amount passed to the payment page must be exactly 360.0; the delta of 0 allows no
        // rounding.
        assertEquals(360.0, payment.getDoubleExtra("payMoney", 0), 0);
        String orderNumber = payment.getStringExtra("orderNum");
        SelectPaymentActivity choice = Robolectric.buildActivity(SelectPaymentActivity.class, payment).setup().get();
        choice.findViewById(R.id.tv_azx).performClick();
        AzxPayActivity insurance = Robolectric.buildActivity(AzxPayActivity.class, nextStarted()).setup().get();
        insurance.findViewById(R.id.btn_commit).performClick();
        assertEquals(PaySuccessActivity.class.getName(), nextStarted().getComponent().getClassName());

        PMyLessonBean.DataBean.CourseListBean paid = null;
        // The same token is used to read the user's courses back from the server. The loop keeps
        // the last course whose order number matches the one just paid. If none matches, paid
        // stays null and the assertions below throw.
        for (PMyLessonBean.DataBean.CourseListBean course : RetrofitUtils.getInstance().createClass(PersonGroupInterfac.class)
                .getPMyLessonData(1, 10, token, "", "1").execute().body().getData().getCourseList()) {
            if (orderNumber.equals(course.getOrderNumber())) {
                paid = course;
            }
        }
        assertEquals(1, paid.getIsPay());
        assertEquals("危险化学品生产经营单位主要负责人初训", paid.getCourseName());
    }

    @Test
    public void anOfferedCourseRowListsItsLessonsInOrder() throws Exception {
        logIn("13600000000", "111111");
        MyCourseListActivity list = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        await(list, "去选课").performClick();
        CourseSelectActivity select = Robolectric.buildActivity(CourseSelectActivity.class, nextStarted()).setup().get();
        // Waiting for the course name makes sure the row behind ll_onclick is bound before it is
        // clicked.
        await(select, "危险化学品生产经营单位主要负责人初训");
        select.findViewById(R.id.ll_onclick).performClick();
        LessonThiredActivity lessons = Robolectric.buildActivity(LessonThiredActivity.class, nextStarted()).setup().get();
        // The heading with the lesson count marks the point where the directory has been filled.
        await(lessons, "本课程共4节");
        List<String> names = new ArrayList<>();
        // The lesson names come straight from the directory fragment's adapter data, in adapter
        // order. The expected list repeats "1.1", so it checks data order, not a sort by number.
        for (CourseDetil.DataBean.CourseListBean lesson : ((CourseDirectoryFragment) lessons.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content)).mAdapter.getData()) {
            names.add(lesson.getCourseName());
        }
        assertEquals(Arrays.asList("1.1 总则", "1.2 生产经营单位的安全生产保障", "2.1 生产、储存安全", "1.1 应急预案的编制"), names);
    }

    /**
     * Logs in, starts the first lesson and builds the liveness page. It returns the class name of
     * the page that liveness opens next, so the caller can tell a match from a mismatch.
     */
    private static String afterTheFaceCheck(String phone, String password) throws Exception {
        logIn(phone, password);
        MyCourseListActivity list = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        View start = await(list, "开始学习");
        // 等人像比对照取回
        Thread.sleep(500);
        // Drains the main looper so the reply posted back during the sleep is handled before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        start.performClick();
        Intent face = nextStarted();
        assertEquals(CustomFaceLivenessActivity.class.getName(), face.getComponent().getClassName());
        Robolectric.buildActivity(CustomFaceLivenessActivity.class, face).setup();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void studyingOpensThePlayerOnlyForTheSamePerson() throws Exception {
        // The first account is expected to reach the player; the second account's face check leads
        // to the warning page instead.
        assertEquals(CoursePlayActivity.class.getName(), afterTheFaceCheck("13600000000", "111111"));
        assertEquals(WarnDetailActivity.class.getName(), afterTheFaceCheck("13700000000", "222222"));
    }

    @Test
    public void aLivenessTimeoutSwitchesToTheDetectPage() throws Exception {
        logIn("13800000000", "333333");
        Robolectric.buildActivity(MyCourseListActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomFaceLivenessActivity.class).putExtra("rootIn", 1);
        // Only create() runs, so the page is never started or resumed, and the timeout is
        // delivered by hand below.
        CustomFaceLivenessActivity live = Robolectric.buildActivity(CustomFaceLivenessActivity.class, intent).create().get();
        try {
            live.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "超时", new HashMap<>(), new HashMap<>(), 0);
            //the stand-in's own capture, posted when the page was made, may open the player first
            Replies.await(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Each started intent is consumed, so any page opened before the detect page is
                // skipped rather than failing the wait.
                return next != null && next.getComponent() != null && CustomFaceDetectActivity.class.getName().equals(next.getComponent().getClassName());
            });
            // The timeout must switch the static FaceConfig.isActionLive off.
            assertFalse(FaceConfig.isActionLive);
        } finally {
            // The flag is static and outlives this test, so it is put back to true even when an
            // assertion fails.
            FaceConfig.isActionLive = true;
        }
    }
}
