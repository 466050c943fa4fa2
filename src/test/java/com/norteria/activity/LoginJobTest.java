/*
 * Drives the login screen under Robolectric against the backend the base class talks to. A good
 * login stores a token and the user's profile, then starts MainActivity. Bad input is rejected by
 * toasts before any dialog appears, and a password the server refuses brings up a
 * SweetAlertDialog. Five taps on the logo show Config.BASE_URL. Each test builds its own
 * LoginActivity, and the stored login state is read back through UserUtil with the base class's
 * app context.
 */
package com.norteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.constant.Config;
import com.norteria.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in keeps the token and the user and opens the main screen; the form's checks, the
 * server's refusal and the logo's hidden address.
 */
public class LoginJobTest extends AppTestBase {

    @Test
    public void logsInKeepsTheTokenAndOpensMain() throws Exception {
        // setup() runs create, start and resume, so the views are bound before anything is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "zhangsan");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The server's reply comes later, so the assertions wait until the activity is finishing.
        waitFor(login::isFinishing);

        // Only the token's length, 36 characters, is fixed here, so the value itself is not
        // compared.
        assertEquals(36, UserUtil.getInstance(app).getUserToken().length());
        assertEquals("小张", UserUtil.getInstance(app).getUserInfo().nickName);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheFirstFailingCheckThenTheServersRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each row is account, password and expected toast. Each row fails exactly one check in
        // order: a blank account, a blank password, then a five-character password below the 6–20
        // range. The blank rows show that whitespace alone counts as empty.
        String[][] cases = {{" ", "123456", "请输入帐号/手机号"}, {"zhangsan", " ", "请输入密码"},
                {"zhangsan", "12345", "请输入6-20位字母、数字和任意符号组合"}};
        for (String[] c : cases) {
            type(login, R.id.et_phone, c[0]);
            type(login, R.id.et_password, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            // ButterKnife takes the next click only after the main looper ran.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the three rejected forms opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Seven characters pass the length check, so the pair reaches the server. The server
        // refuses it, the latest SweetAlertDialog carries the refusal as its title, and the stored
        // token stays empty.
        type(login, R.id.et_password, "1234567");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "帐号或密码错误".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        assertEquals("", UserUtil.getInstance(app).getUserToken());
    }

    @Test
    public void fiveTapsOnTheLogoShowTheServerAddress() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Four taps leave no dialog and the fifth opens it, so the count of five is exact.
        for (int i = 0; i < 4; i++) {
            login.findViewById(R.id.img_logo).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        login.findViewById(R.id.img_logo).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接地址：" + Config.BASE_URL, dialog.getContentText());
    }
}
