/*
 * Walks ForgotPasswordActivity through its two steps, starting from the login screen, and confirms
 * through the backend that the new password logs in. The second test enters one empty or bad field
 * at a time and checks that each check's toast appears in order, ending with the server's refusal.
 */
package com.norteria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norteria.AppTestBase;
import com.norteria.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * From login to forgot password: phone and SMS code, then the new password twice; the new
 * password logs in.
 */
public class ForgotPasswordJobTest extends AppTestBase {

    @Test
    public void setsANewPasswordInTwoSteps() throws Exception {
        // Registering first gives the reset a known account and puts an SMS code for it in the
        // backend log.
        register("13912340011", "oldpass");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        ForgotPasswordActivity forgot = startNext(ForgotPasswordActivity.class);

        type(forgot, R.id.et_phone, "13912340011");
        forgot.findViewById(R.id.btn_get_code).performClick();
        assertEquals("验证码发送成功，请查收短信。", waitForToast());
        type(forgot, R.id.et_sns_code, smsCode("13912340011"));
        // The same submit button serves both steps: accepting the code hides the phone layout and
        // shows the password layout.
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.GONE, forgot.findViewById(R.id.layout_phone).getVisibility());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.layout_password).getVisibility());

        type(forgot, R.id.et_password, "newpass");
        type(forgot, R.id.et_confirm_password, "newpass");
        forgot.findViewById(R.id.btn_submit).performClick();
        // The reset answer comes from the network, so the test polls until the completion layout
        // shows.
        waitFor(() -> forgot.findViewById(R.id.layout_complete).getVisibility() == View.VISIBLE);
        forgot.findViewById(R.id.btn_complete).performClick();
        assertTrue(forgot.isFinishing());
        assertEquals("13912340011", login("13912340011", "newpass").userName);
    }

    @Test
    public void eachStepShowsItsFirstFailingCheckThenTheServersRefusal() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // The phone is checked before the SMS code, and neither check moves the screen past the
        // first step.
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_phone, "13800000003");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.layout_phone).getVisibility());

        type(forgot, R.id.et_sns_code, "000000");
        forgot.findViewById(R.id.btn_submit).performClick();
        // Each row gives a password, a confirmation and the expected toast. "abcde" has five
        // characters, below the 6 to 20 range, and a confirmation of a single space counts as
        // missing.
        String[][] cases = {{"", "abcdef", "请输入新密码"}, {"abcdef", " ", "请再次输入新密码"},
                {"abcde", "abcde", "请输入6-20位字母、数字和任意符号组合"}, {"abcdef", "abcdeg", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            type(forgot, R.id.et_password, c[0]);
            type(forgot, R.id.et_confirm_password, c[1]);
            forgot.findViewById(R.id.btn_submit).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // No code was sent to this phone: the server refuses and the password stays.
        type(forgot, R.id.et_confirm_password, "abcdef");
        // Clearing the toasts makes waitForToast wait for the server's answer instead of returning
        // the mismatch toast.
        ShadowToast.reset();
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("验证码错误", waitForToast());
        assertEquals(View.GONE, forgot.findViewById(R.id.layout_complete).getVisibility());
    }
}
