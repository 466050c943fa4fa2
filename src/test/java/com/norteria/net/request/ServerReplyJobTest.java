/*
 * Checks the replies every request shares. An unknown token, set without logging in, sends a
 * screen's request and a request made from the application context back to LoginActivity, the
 * latter with FLAG_ACTIVITY_NEW_TASK. A client whose interceptor throws an IOException without a
 * message shows the unknown error and reports code -1 for a download. With no active network the
 * feedback screen refuses to send. recorder() listeners collect failure codes into the shared
 * codes list that the waits read.
 */
package com.norteria.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.activity.LoginActivity;
import com.norteria.activity.personal.FeedbackActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.utils.UserUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The replies every request rests on: a token the server no longer knows (statusCode 303)
 * leads back to login; without a network nothing is sent and the screen says so.
 */
public class ServerReplyJobTest extends AppTestBase {

    /** The codes of the failures that recorder() listeners hear. */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Test
    public void anUnknownTokenLeadsBackToLogin() throws Exception {
        // A token the server never issued, with no login before it.
        UserUtil.getInstance(app).setUserToken("a-token-the-server-never-gave");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.edit_content, "反馈");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("用户令牌已过期，请重新登录。", waitForToast());
        // The screen that made the request closes as the login screen starts.
        assertTrue(feedback.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownTokenOnARequestMadeOffScreenLeadsToLoginInANewTask() throws Exception {
        UserUtil.getInstance(app).setUserToken("a-token-the-server-never-gave");
        // Built with the application context rather than an activity, so no screen is on hand to
        // start the login from.
        new MyOkHttpUtil<BaseNetModel>(app, NetConstant.FEEDBACK, recorder()).executeDefaultRequest(BaseNetModel.class);
        waitFor(() -> codes.contains(303));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aFailureWithoutAMessageIsReportedAsUnknown() throws Exception {
        // Every call through OkHttpUtils now fails with an IOException whose message is null.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException();
        }).build());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.edit_content, "反馈");
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.unknown_error), waitForToast());

        // The download goes through the same failing client, and its listener hears code -1.
        new MyOkHttpUtil<File>(feedback, NetConstant.FEEDBACK, recorder()).downloadFile(app.getCacheDir().getPath(), "new.apk");
        waitFor(() -> codes.contains(-1));
    }

    @Test
    public void withoutANetworkTheScreenSaysSo() throws Exception {
        login("zhangsan", "123456");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.edit_content, "反馈");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Read without waiting, so the refusal comes before any request is sent.
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    /**
     * Successes are ignored; each failure code is added to codes, a copy-on-write list so a
     * callback can add while a wait reads it.
     */
    private <T> OnNetResponseListener<T> recorder() {
        return new OnNetResponseListener<T>() {
            @Override
            public void responseSucceed(int code, T result) {
            }

            @Override
            public void responseFail(int code, String msg) {
                codes.add(code);
            }
        };
    }
}
