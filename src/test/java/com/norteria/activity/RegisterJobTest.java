/*
 * Runs registration from the login screen. LoginActivity starts RegisterActivity for a result, and
 * that request's intent builds the register screen. The code-request button's countdown runs on
 * the paused main looper, advanced by idleFor rather than real time. After submit, the register
 * screen's result code and intent go back through receiveResult, so the login form picks up the
 * new phone. The second test walks the submit checks in order and ends with the server's refusal
 * of a code never sent.
 */
package com.norteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.norteria.AppTestBase;
import com.norteria.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * From login to register: an SMS code (read from the backend's log), its 60 s countdown,
 * the new account, and its phone handed back to the login form.
 */
public class RegisterJobTest extends AppTestBase {

    @Test
    public void registersWithTheSmsCodeAndHandsThePhoneBackToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        // The same IntentForResult is reused at the end, so the result returns to the request that
        // opened the screen.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, request.intent).setup().get();

        type(register, R.id.et_phone, "13912340001");
        Button getCode = register.findViewById(R.id.btn_get_code);
        getCode.performClick();
        assertEquals("验证码发送成功，请查收短信。", waitForToast());
        // The label may already read 59 if a second passed before this line, so both values are
        // accepted. The button stays unclickable while the countdown runs.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("已发送\\((60|59)\\)"));
        assertFalse(getCode.isClickable());
        // 61 seconds of looper time cover the full 60-second countdown plus one tick. After that,
        // the label and clickability are restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        type(register, R.id.et_password, "secret1");
        // smsCode from the base class supplies the code the backend sent to this phone.
        type(register, R.id.et_sns_code, smsCode("13912340001"));
        register.findViewById(R.id.btn_submit).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功。", ShadowToast.getTextOfLatestToast());

        shadowOf(login).receiveResult(request.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13912340001", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        // Logging in with the new password proves the account exists on the server, and the user
        // name it returns is the phone.
        assertEquals("13912340001", login("13912340001", "secret1").userName);
    }

    @Test
    public void showsTheFirstFailingCheckThenTheServersRefusal() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with an empty phone toasts the phone field's own hint text.
        register.findViewById(R.id.btn_get_code).performClick();
        assertEquals(((EditText) register.findViewById(R.id.et_phone)).getHint().toString(),
                ShadowToast.getTextOfLatestToast());
        // Each row is phone, password, SMS code and expected toast. Every row breaks one rule
        // while the earlier fields pass: an empty phone, a seven-digit phone, an empty password, a
        // blank code, and then passwords of 5 and 21 characters on both sides of the 6–20 range.
        String[][] cases = {{"", "secret1", "123456", "请输入手机号"}, {"1391234", "secret1", "123456", "请输入正确手机号"},
                {"13912340002", "", "123456", "请输入密码"}, {"13912340002", "secret1", " ", "请输入短信验证码"},
                {"13912340002", "12345", "123456", "请输入6-20位字母、数字和任意符号组合"},
                {"13912340002", "123456789012345678901", "123456", "请输入6-20位字母、数字和任意符号组合"}};
        for (String[] c : cases) {
            type(register, R.id.et_phone, c[0]);
            type(register, R.id.et_password, c[1]);
            type(register, R.id.et_sns_code, c[2]);
            register.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        // No code was sent to this phone: the server's refusal is shown and the form stays.
        type(register, R.id.et_password, "secret1");
        // Reset so the toast being waited for is the server's, not the last check's message.
        ShadowToast.reset();
        register.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码错误", waitForToast());
        assertFalse(register.isFinishing());
    }
}
