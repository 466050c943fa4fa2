/*
 * Runs the personal tab on MainActivity (tab index 3). One test checks the nickname, its reload
 * after the stored user changes, and the screens its three rows start. The other registers a fresh
 * account, clicks the head and answers the picker request on MainActivity, then checks that the
 * uploaded head's server path is stored in the user's note.
 */
package com.norteria.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.model.UserModel;
import com.norteria.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The fourth tab shows the user's nickname, reloads it on "action_refresh_head",
 * leads to user info, feedback and about, and uploads a head picked from it (MainActivity hands
 * it the picker's 0x7B result).
 */
public class PersonalJobTest extends AppTestBase {

    @Test
    public void theTabShowsTheUserAndLeadsToItsScreens() throws Exception {
        login("lisi", "654321");
        View page = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        TextView nick = page.findViewById(R.id.txt_nick);
        // The nickname comes from lisi's logged-in user, not from the account name.
        assertEquals("小李", nick.getText().toString());

        UserModel user = UserUtil.getInstance(app).getUserInfo();
        // The user is changed only in local storage; the broadcast makes the tab reread it, and
        // the new text is awaited because the change is not immediate.
        user.nickName = "李经理";
        UserUtil.getInstance(app).setUserInfo(user);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_refresh_head"));
        waitFor(() -> "李经理".equals(nick.getText().toString()));

        page.findViewById(R.id.layout_user_info).performClick();
        // Each getNextStartedActivity call consumes one intent, so each check sees only the intent
        // from the click before it.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.layout_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.layout_about).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        assertEquals("关于", ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.txt_content)).getText().toString().startsWith("        星桥数码成立于2012年"));
    }

    @Test
    public void aHeadPickedOnTheTabIsUploaded() throws Exception {
        // A newly registered account keeps the upload from changing the head of a shared login.
        register("13912340021", "secret1");
        login("13912340021", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 3).findViewById(R.id.img_head).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0x7B, request.requestCode);

        File head = UserInfoJobTest.png(app);
        // The result goes to MainActivity, which must hand it to the tab for the upload to happen.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(head.getPath()))));
        assertEquals("头像修改成功", waitForToast());
        // The note holds the server's path of the upload.
        assertTrue(UserUtil.getInstance(app).getUserInfo().note.startsWith("upload/head/"));
    }
}
