package com.norteria.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.LoginActivity;
import com.norteria.activity.personal.FeedbackActivity;
import com.norteria.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * J25 and the replies every request rests on: a token the server no longer knows (statusCode 303)
 * leads back to login; without a network nothing is sent and the screen says so.
 */
public class ServerReplyJobTest extends AppTestBase {

    @Test
    public void anUnknownTokenLeadsBackToLogin() throws Exception {
        UserUtil.getInstance(app).setUserToken("a-token-the-server-never-gave");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.edit_content, "反馈");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("用户令牌已过期，请重新登录。", waitForToast());
        assertTrue(feedback.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheScreenSaysSo() throws Exception {
        login("zhangsan", "123456");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.edit_content, "反馈");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
