/*
 * Exercises company or organisation sign-up. The form covers region, type and industry spinners,
 * name and credit code, a business licence picked from the album, and then the administrator's
 * details and verification code. licenceFromTheAlbum fills the form up to the licence and returns
 * while the licence upload is still in flight. The first test waits for the picture to change and
 * completes registration. The second submits at once and expects the message asking for the
 * licence.
 */
package com.za.xxza.main.login_regist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.za.xxza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.UserArea;
import host.Replies;

/** 企业/机构注册：地区、类别、行业、相册里的营业执照上传、管理员与验证码 */
@RunWith(RobolectricTestRunner.class)
public class Activity_CompanyregTest {

    /**
     * setText bypasses key events but still notifies any TextWatcher on the field.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** the form up to the licence, then the licence chosen from the album; its upload is on its way */
    private static Activity_Companyreg licenceFromTheAlbum() throws Exception {
        Replies.startServer();
        // Read access is granted beforehand, so choosing the album does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Companyreg companyreg = Robolectric.buildActivity(Activity_Companyreg.class).setup().get();
        Spinner county = companyreg.findViewById(R.id.sp_county);
        // The county spinner is filled from a server reply, so the form waits for at least one
        // entry before the other spinners are set.
        Replies.await(() -> county.getCount() > 0);
        ((Spinner) companyreg.findViewById(R.id.sp_type)).setSelection(1);
        ((Spinner) companyreg.findViewById(R.id.sp_induetry)).setSelection(2);
        type(companyreg, R.id.et_name, "石家庄示例机械有限公司");
        type(companyreg, R.id.et_id, "91130100MA0A1B2C31");

        companyreg.findViewById(R.id.img_photo).performClick();
        // The photo-source dialog's negative button is the choice that leads to the album intent
        // picked up below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File picture = new File(companyreg.getCacheDir(), "licence.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64×48 JPEG gives the upload a real, decodable image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] album = new Intent[1];
        Replies.await(() -> (album[0] = shadowOf(companyreg).getNextStartedActivity()) != null);
        // The result returns a file URI for the cached JPEG, as a picker would.
        shadowOf(companyreg).receiveResult(album[0], Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        return companyreg;
    }

    @Test
    public void aCompanySignsUpWithItsLicenceFromTheAlbum() throws Exception {
        Activity_Companyreg companyreg = licenceFromTheAlbum();
        ImageView licence = companyreg.findViewById(R.id.img_photo);
        Drawable before = licence.getDrawable();
        // The ImageView taking a new drawable object is treated as the sign that the upload has
        // finished.
        Replies.await(() -> licence.getDrawable() != before);

        String phone = "13312345003";
        type(companyreg, R.id.et_pname, "赵强");
        type(companyreg, R.id.et_pid, "130102198808080044");
        type(companyreg, R.id.et_phone, phone);
        companyreg.findViewById(R.id.bt_pcode).performClick();
        // The code is read from the test backend only after one has been issued for this phone.
        Replies.await(() -> UserArea.issuedCode(phone) != null);
        type(companyreg, R.id.et_pcode, UserArea.issuedCode(phone));
        companyreg.findViewById(R.id.cb_read).performClick();
        companyreg.findViewById(R.id.bt_regist).performClick();
        // Successful registration finishes the activity, and the success toast is checked
        // afterwards.
        Replies.await(companyreg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLicenceStillUploadingIsNotSent() throws Exception {
        Activity_Companyreg companyreg = licenceFromTheAlbum();
        companyreg.findViewById(R.id.bt_regist).performClick();
        // The click comes straight after the licence was returned, before its upload can complete,
        // so the please-upload-your-licence message is expected.
        assertEquals("请上传您的营业执照", ShadowToast.getTextOfLatestToast());
        // Lets the outstanding upload settle so it does not run into the next test.
        Replies.await(() -> !Replies.busy());
    }
}
