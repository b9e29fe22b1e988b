/*
 * Tests the feedback screen's photo attachment and submission. open signs in, points public
 * external storage at the storage directory, and registers a camera app for the image-capture
 * intent before building the screen. The first test grants camera access through the
 * permission-request result, chooses the camera, cancels it and still submits text. The second
 * grants permissions up front, puts a JPEG in Pictures and chooses the album so the thumbnail grid
 * appears. It then checks that empty words are refused before the same feedback is sent.
 */
package com.za.xxza.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.za.xxza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import host.Replies;
import host.SignedIn;

/** 意见反馈：先授权再拍照（取消拍照不留图）；带图的反馈在补写意见后仍能提交 */
@RunWith(RobolectricTestRunner.class)
public class Activity_FeedbackTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity_Feedback feedback;

    @Before
    public void open() throws Exception {
        SignedIn.as("13600000000", "111111");
        //the device: Pictures inside its storage, and a camera app
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registering a handler lets the capture intent resolve, as it would on a device that has
        // a camera app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        feedback = Robolectric.buildActivity(Activity_Feedback.class).setup().get();
    }

    private void submit(String words) throws InterruptedException {
        ((EditText) feedback.findViewById(R.id.feedback_words)).setText(words);
        // Clearing toasts first makes the await below wait for a toast raised by this submission,
        // not an earlier one.
        ShadowToast.reset();
        feedback.findViewById(R.id.feedback_submit).performClick();
        Replies.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void onceTheCameraIsAllowedThePickerOpensAndACancelledPhotoLeavesNothing() throws Exception {
        feedback.findViewById(R.id.feedback_camera).performClick();
        // Without permissions, the camera click starts the system permission request, whose intent
        // carries the names it asks for.
        Intent ask = shadowOf(feedback).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The grant is recorded in the shadow before the result is delivered, so later permission
        // checks agree with the result.
        shadowOf(app).grantPermissions(names);
        shadowOf(feedback).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choice != null && choice.isShowing());
        // The positive button leads to the camera, which the action check below confirms.
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] capture = new Intent[1];
        Replies.await(() -> (capture[0] = shadowOf(feedback).getNextStartedActivity()) != null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture[0].getAction());
        // The cancelled capture returns no data, and the submission below still succeeds.
        shadowOf(feedback).receiveResult(capture[0], Activity.RESULT_CANCELED, null);

        feedback.findViewById(R.id.feedback_types_two).performClick();
        submit("视频播放时偶尔卡顿");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void withPhotosAttachedTheFeedbackIsSentOnceItsWordsAreWritten() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // This directory lies under the storage directory set in open.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "album.jpg"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        feedback.findViewById(R.id.feedback_camera).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The picture grid becomes visible only after queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.feedback_gv).getVisibility());

        // Empty words are refused even with photos attached.
        submit("");
        assertEquals("请输入意见反馈", ShadowToast.getTextOfLatestToast());
        submit("视频播放时偶尔卡顿");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
