/*
 * Exercises the user info screen with a newly registered account per test, so no seeded account
 * changes. The head test answers the picker request with a generated PNG and fetches the stored
 * path from the server to compare bytes. The nickname test edits on EditNickActivity, resumes the
 * info screen to reread it and logs in again to see it kept. The password test types a sequence of
 * inputs and checks each toast, ending with a login under the new password.
 */
package com.norteria.activity.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.constant.Config;
import com.norteria.utils.UserUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * On the user info screen a picked head is uploaded and served, the nickname is changed and
 * shown, the password is changed after its checks.
 */
public class UserInfoJobTest extends AppTestBase {

    @Test
    public void uploadsThePickedHeadWhichTheServerServes() throws Exception {
        register("13912340031", "secret1");
        login("13912340031", "secret1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The account row shows the registered phone number.
        assertEquals("13912340031", ((TextView) info.findViewById(R.id.txt_account)).getText().toString());
        info.findViewById(R.id.layout_head).performClick();
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(0x7B, request.requestCode);

        File head = png(app);
        // select_result carries a list with one file path, which is the form the screen reads the
        // picked image from.
        shadowOf(info).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(head.getPath()))));
        assertEquals("头像修改成功", waitForToast());
        // The note is a path relative to BASE_URL, fetched here with a separate OkHttpClient
        // outside the app.
        String url = Config.BASE_URL + UserUtil.getInstance(app).getUserInfo().note;
        try (Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Equal bytes show the upload was stored and served unchanged.
            assertArrayEquals(Files.readAllBytes(head.toPath()), served.body().bytes());
        }
    }

    @Test
    public void changesTheNickname() throws Exception {
        register("13912340032", "secret1");
        login("13912340032", "secret1");
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        info.get().findViewById(R.id.layout_nick).performClick();
        EditNickActivity edit = startNext(EditNickActivity.class);
        // A new account starts with its phone number as nickname, as registration sets it.
        assertEquals("13912340032", ((TextView) edit.findViewById(R.id.edit_nick)).getText().toString());

        type(edit, R.id.edit_nick, "小赵");
        edit.findViewById(R.id.txt_right).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功。", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the info screen reread the stored user, which the edit screen
        // changed.
        info.pause().resume();
        assertEquals("小赵", ((TextView) info.get().findViewById(R.id.txt_nick)).getText().toString());
        // A fresh login returns the server's user, proving the nickname was kept there and not
        // only on the device.
        assertEquals("小赵", login("13912340032", "secret1").nickName);
    }

    @Test
    public void changesThePasswordAfterItsChecks() throws Exception {
        register("13912340033", "secret1");
        login("13912340033", "secret1");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.layout_change_password).performClick();
        ChangePasswordActivity change = startNext(ChangePasswordActivity.class);
        // Each row is old, new and confirm password and the expected toast; checks run in this
        // order: old empty, new empty, a 5-character new password below the 6-20 range, a confirm
        // that differs, a wrong old password, then success.
        String[][] cases = {{"", "", "", "请输入您的原登录密码"}, {"secret1", "", "", "请输入您的新登录密码"},
                {"secret1", "12345", "12345", "请输入6-20位字母、数字和任意符号组合"},
                {"secret1", "newpass", "newpasx", "请确认密码是否一致"}, {"wrongpw", "newpass", "newpass", "原密码错误"},
                {"secret1", "newpass", "newpass", "密码修改成功。"}};
        for (String[] c : cases) {
            // Every case before the last must leave the screen open; only the successful change
            // closes it.
            assertFalse(change.isFinishing());
            type(change, R.id.edit_old_password, c[0]);
            type(change, R.id.edit_new_password, c[1]);
            type(change, R.id.edit_confirm_password, c[2]);
            // Clearing toasts makes waitForToast report the toast of this click, not one left from
            // the case before.
            ShadowToast.reset();
            change.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[3], waitForToast());
        }
        waitFor(change::isFinishing);
        // Logging in with newpass proves the server changed the password.
        assertEquals("13912340033", login("13912340033", "newpass").userName);
    }

    /** A small PNG on the device, as the picker hands it on. */
    static File png(Context context) throws Exception {
        // The file lives in the external files dir, where the picker's paths point; a new
        // BufferedImage is all black.
        File file = new File(context.getExternalFilesDir(null), "head.png");
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
