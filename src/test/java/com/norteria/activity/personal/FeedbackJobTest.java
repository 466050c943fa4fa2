/*
 * Checks that feedback is refused while the text is empty and that a typed text reaches the
 * server, closes the screen and is logged under the sender's user name.
 */
package com.norteria.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norteria.AppTestBase;
import com.norteria.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Feedback needs a text and reaches the server, which keeps it.
 */
public class FeedbackJobTest extends AppTestBase {

    @Test
    public void sendsTheFeedbackToTheServer() throws Exception {
        login("wangwu", "123456");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        // Read without waiting, so the empty text is refused before any request is made.
        assertEquals("请输入您的宝贵意见。", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.edit_content, "希望增加夜间模式");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的建议。", ShadowToast.getTextOfLatestToast());
        // The log line joins the user name and the text, which shows the request carried the
        // logged-in user's token.
        assertTrue(BACKEND_LOG.contains("feedback from wangwu: 希望增加夜间模式"));
    }
}
