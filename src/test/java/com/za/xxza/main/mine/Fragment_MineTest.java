/*
 * Checks the screens reached from the mine tab of the main screen: the header and sharing,
 * organisation and exam site searches, enterprise settling-in, supervision statistics, about and
 * feedback, and contact. Each test signs in as one of three accounts, and the account's role
 * decides what a click opens. The mine helper signs in, switches to the tab and empties the queue
 * of started activities. open then clicks a view and builds whatever activity the app asked for
 * from that same intent, so the next screen runs with its real extras.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.main.Activity_ZAGround;
import com.za.xxza.util.Constant;
import com.za.xxza.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import host.Replies;
import host.SignedIn;

/** J29 页头与分享、J37 培训机构与考试点、J38 企业入驻、J39 监管统计、J40 关于与反馈、J42 联系我们：由“我的”页打开 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_MineTest {


    //登录后打开主界面的“我的”页
    private static View mine(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
        Activity_ZAGround ground = SignedIn.mainScreen();
        ground.findViewById(R.id.tv_mine).performClick();
        // Idling the main looper lets the tab switch run its posted work, so the fragment is
        // attached before its view is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call pops one queued intent, so the empty loop runs until the queue is empty. Later
        // getNextStartedActivity checks then see only what the test's own clicks started; the
        // statistics test, for example, expects null after a refused click.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            //主界面自己打开的页面不算
        }
        return SignedIn.fragment(ground, Fragment_Mine.class).getView();
    }

    //点击后等页面打开，照程序的 Intent 建起它
    private static Activity open(View view, int id) throws Exception {
        view.findViewById(id).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Replies.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The class is taken from the intent's component name, and the intent itself is passed so
        // the built screen receives the same extras. asSubclass throws ClassCastException if the
        // target is not an Activity.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void theHeaderShowsTheUserAndSharingTheAppAwardsItsPoint() throws Exception {
        View mine = mine("13600000000", "111111");
        assertEquals("张明", text(mine, R.id.tv_name));
        assertEquals("一般从业人员", text(mine, R.id.tv_position));
        assertEquals("石家庄示例化工有限公司", text(mine, R.id.tv_company));
        // The points label must show Constant.USERPOINT as it stands after sign-in; that same
        // static value is what the share check counts from.
        assertEquals(String.valueOf(Constant.USERPOINT), text(mine, R.id.tv_code));

        // before is captured ahead of the click because Constant.USERPOINT is changed in place,
        // and sharing through the QQ entry of the popup must raise it by exactly one.
        int before = Constant.USERPOINT;
        mine.findViewById(R.id.lin_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_qq).performClick();
        Replies.await(() -> Constant.USERPOINT == before + 1);
    }

    @Test
    public void trainingOrganisationsAndExamSitesAreFoundByName() throws Exception {
        Activity search = open(mine("13600000000", "111111"), R.id.tv_learn_listen);
        ((EditText) search.findViewById(R.id.et_name)).setText("保定");
        search.findViewById(R.id.bt_search).performClick();
        ViewGroup cards = search.findViewById(R.id.lin_content);
        Replies.await(() -> cards.getChildCount() == 1);
        assertEquals("机构名称：保定市安全生产培训学校", text(cards, R.id.tv_name));
        // Asks the server directly with 130100 and the keyword 培训, so this check covers the
        // reply's exam address list, two entries, apart from what the screen shows.
        assertEquals(2, SignedIn.server().getTrainOrg(Constant.token, 130100, "培训").execute().body().getData().getExamAddress().size());

        // The exam site search is built directly rather than reached from the tab, and its keyword
        // filter must leave a single card.
        Activity sites = Robolectric.buildActivity(Activity_SearchSchool.class).setup().get();
        ((EditText) sites.findViewById(R.id.et_name)).setText("特种作业");
        sites.findViewById(R.id.bt_search).performClick();
        ViewGroup found = sites.findViewById(R.id.lin_content);
        Replies.await(() -> found.getChildCount() == 1);
        assertEquals("石家庄市桥西区新华路 88 号", text(found, R.id.tv_address));
        assertEquals("路北区安全生产考试点", SignedIn.server().getExamAddress(Constant.token, 130200, 130203, "")
                .execute().body().getData().getExamAddress().get(0).getExamName());
    }

    @Test
    public void anAuditedSupervisorSettlesEnterprisesInThroughTheQrCode() throws Exception {
        // For this supervisor account tv_learn_task opens EnterpriseInActivity. For the ordinary
        // account in the next test the same view opens EnterpriseWebview, so the role decides the
        // target.
        Activity settle = open(mine("13700000000", "222222"), R.id.tv_learn_task);
        assertTrue(settle instanceof EnterpriseInActivity);
        assertEquals("石家庄市", text(screen(settle), R.id.tv_city));
        settle.findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("enterprisesSettledIn.html"));
        // Camera and storage are granted before the click, so saving the QR image goes straight to
        // the success toast without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        settle.findViewById(R.id.save_img).performClick();
        assertEquals("图片已保存至本地", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theJoinCheckOpensTheSettleInPageOrSaysTheUserHasJoinedAndOpensNothingOnceTheUserHasLeft() throws Exception {
        assertTrue(open(mine("13600000000", "111111"), R.id.tv_learn_task) instanceof EnterpriseWebview);

        // The third account has already joined an enterprise, so the same click shows a message
        // dialog instead of opening a page. The wait is needed because the dialog appears only
        // after the server's reply.
        mine("13800000000", "333333").findViewById(R.id.tv_learn_task).performClick();
        Replies.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您已入驻过企业，无法多次入驻",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        //the reply comes after the user has left the main screen
        SignedIn.as("13600000000", "111111");
        // The controller is kept so the screen can be destroyed after the click but before the
        // reply is handled.
        ActivityController<Activity_ZAGround> left = SignedIn.mainScreenController();
        left.get().findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.fragment(left.get(), Fragment_Mine.class).getView().findViewById(R.id.tv_learn_task).performClick();
        // Because the screen is destroyed right after the click, the join check's reply arrives
        // for a screen that is gone. Once Replies reports nothing busy, no activity may have been
        // started.
        left.pause().stop().destroy();
        Replies.await(() -> !Replies.busy());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void supervisionStatisticsOpenForAnAuditedSupervisorOnly() throws Exception {
        Activity statistics = open(mine("13700000000", "222222"), R.id.tv_learn_house);
        assertTrue(shadowOf((android.webkit.WebView) statistics.findViewById(R.id.webview)).getLastLoadedUrl().contains("safe_tj.html"));

        // The ordinary account is refused on the spot with a toast. Since the mine helper cleared
        // the queue, a null next activity shows that nothing was started.
        mine("13600000000", "111111").findViewById(R.id.tv_learn_house).performClick();
        assertEquals("该角色暂无此功能", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreements() throws Exception {
        // Settings is opened from lin_set, then about from the settings screen's decor view,
        // because open looks the view up in whatever view it is given.
        Activity about = open(screen(open(mine("13600000000", "111111"), R.id.lin_set)), R.id.tv_about);
        assertEquals("版本号： 2.2.2", text(screen(about), R.id.tv_versioncode));
        // Each agreement link opens a screen whose title must show that agreement's name.
        assertEquals("《服务协议》", text(screen(open(screen(about), R.id.lin_servicefile)), R.id.tv_title));
        assertEquals("《隐私协议》", text(screen(open(screen(about), R.id.lin_secret)), R.id.tv_title));
    }

    @Test
    public void feedbackUploadsItsPhotosThenSendsTheirAddresses() throws Exception {
        Activity feedback = open(screen(open(mine("13800000000", "333333"), R.id.lin_set)), R.id.tv_feedback);
        // The pictures directory is created first so saveImageToGallery has somewhere to write,
        // and the saved 40 by 30 bitmap is the image the feedback photo step can take.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ImageUtils.saveImageToGallery(RuntimeEnvironment.getApplication(), Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "feedback.jpg");
        ((EditText) feedback.findViewById(R.id.feedback_words)).setText("视频偶尔卡顿");
        feedback.findViewById(R.id.feedback_types_two).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // With the camera allowed, the click shows a choice dialog. Its negative button is
        // pressed, and idling lets that choice finish before submitting.
        feedback.findViewById(R.id.feedback_camera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        feedback.findViewById(R.id.feedback_submit).performClick();

        // The feedback screen finishes only once the submission is done, and the success toast
        // follows.
        Replies.await(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The first log line under tag hw holds what was sent. The regex requires a JSON array
        // with exactly one quoted address on the loopback host, any port, under /files/. So one
        // photo was uploaded, and its returned address, not a local path, was submitted.
        String sent = ShadowLog.getLogsForTag("hw").get(0).msg;
        assertTrue(sent, sent.matches("\\[\"http://127\\.0\\.0\\.1:\\d+/files/[^\"]+\"\\]"));
    }

    @Test
    public void contactShowsHowToReachUs() throws Exception {
        Activity contact = open(mine("13600000000", "111111"), R.id.lin_contact);
        // The contact text must equal the string resource exactly.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.screens_contact_text), text(screen(contact), R.id.tv_content));
    }
}
