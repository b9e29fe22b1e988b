/*
 * Edits a signed-in user's profile on the personal screen and confirms the server kept the
 * changes. It waits for the organisation name to arrive and checks that tapping it shows a dialog.
 * It replaces the avatar with a JPEG returned from the album and picks the second entry in the
 * region list. It then logs in again to compare the stored photo path and city id. Last, the
 * change-password entry must point at the forgot-password screen with a change-password title.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.bean.LoginBean;
import com.za.xxza.main.login_regist.Activity_ForgetPass;
import com.za.xxza.util.Constant;
import com.za.xxza.util.Retrofit.Http_Request;
import com.za.xxza.util.Retrofit.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import host.Replies;
import host.SignedIn;

/** 个人信息：所属机构、相册换头像（上传后存进资料）、改地区、改密码 */
@RunWith(RobolectricTestRunner.class)
public class Activity_PersonalTest {

    @Test
    public void theAvatarAndRegionAreStoredOnTheServer() throws Exception {
        SignedIn.as("13500000000", "444444");
        Http_Request server = SignedIn.server();
        // Read access is granted in advance, so choosing the album leads straight to the album
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Personal personal = Robolectric.buildActivity(Activity_Personal.class).setup().get();
        TextView organisation = personal.findViewById(R.id.tv_enterprise);
        Replies.await(() -> organisation.getText().toString().equals("石家庄安培职业培训学校"));
        organisation.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        personal.findViewById(R.id.lin_head).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent[] album = new Intent[1];
        Replies.await(() -> (album[0] = shadowOf(personal).getNextStartedActivity()) != null);
        File picture = new File(personal.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result returns a file URI for the cached JPEG, as the system picker would.
        shadowOf(personal).receiveResult(album[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // String.valueOf turns a still-null path into text instead of throwing, and the path is
        // expected to contain /files/ once the upload is stored.
        Replies.await(() -> String.valueOf(Constant.loginUser.getPhotoPath()).contains("/files/"));

        personal.findViewById(R.id.lin_address).performClick();
        // The region list arrives as an AlertDialog after a reply, so the check waits for a
        // showing dialog of that type.
        Replies.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Replies.await(() -> "唐山市".equals(Constant.loginUser.getCityName()));

        // Logging in again reads the profile as the server holds it, not the copy in
        // Constant.loginUser.
        LoginBean.DataBean.LoginUserBean stored = server.login("", "13500000000", MD5.Encode("444444")).execute().body().getData().getLoginUser();
        assertEquals(Constant.loginUser.getPhotoPath(), stored.getPhotoPath());
        assertEquals(130200, stored.getCityId());
        personal.findViewById(R.id.lin_changepass).performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        // The started intent is only inspected, never launched.
        assertEquals(Activity_ForgetPass.class.getName(), next.getComponent().getClassName());
        assertEquals("更改密码", next.getStringExtra("title"));
    }
}
