package com.norteria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norteria.activity.MainActivity;
import com.norteria.constant.NetConstant;
import com.norteria.model.UserModel;
import com.norteria.model.response.LoginResponse;
import com.norteria.utils.AppUtil;
import com.norteria.utils.GlideUtil;
import com.norteria.utils.UserUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Base of the job tests: the backend stand-in runs, the app holds the permissions it asks for
 * and no stored login; helpers log in, wait for the network answers and follow started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    /** The network that online(false) took away. */
    private NetworkInfo network;

    /** Lines of the backend stand-in's log: the SMS codes it sends, the feedback it gets. */
    protected static final List<String> BACKEND_LOG = new CopyOnWriteArrayList<>();

    static {
        BackendServer.LOG.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                BACKEND_LOG.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The broadcast manager and the utils are static singletons that outlive each test's
        // application: receivers of screens left by an earlier test must not hear this test's
        // broadcasts, and the utils must use this test's application.
        for (Class<?> singleton : new Class<?>[]{LocalBroadcastManager.class, AppUtil.class, UserUtil.class, GlideUtil.class}) {
            Field instance = singleton.getDeclaredField(singleton == LocalBroadcastManager.class ? "mInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        UserUtil.getInstance(app).setUserToken("");
    }

    /** Logs in as LoginActivity does on success: UserUtil keeps the token and the user. */
    protected UserModel login(String account, String password) throws Exception {
        Request request = new Request.Builder().url(NetConstant.LOGIN)
                .post(new FormBody.Builder().add("account", account).add("pwd", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            LoginResponse login = JSON.parseObject(response.body().string(), LoginResponse.class);
            UserUtil.getInstance(app).setUserToken(login.data.token);
            UserUtil.getInstance(app).setUserInfo(login.data);
            return login.data;
        }
    }

    /** Posts a form with the logged-in user's token to the backend and gives its answer. */
    protected JSONObject post(String url, String... keysAndValues) throws Exception {
        return post(url, JSONObject.class, keysAndValues);
    }

    /** Adds a customer of the logged-in user with a community, as the add screen does; gives its id. */
    protected String addCustomer(String name, String mobile) throws Exception {
        post(NetConstant.ADD_CUSTOMER, "name", name, "mobile", mobile, "address", "测试小区", "sex", "男");
        return post(NetConstant.CUSTOMER_LIST, "qstr", mobile).getJSONArray("data").getJSONObject(0).getString("id");
    }

    /** Taps the main screen's tab (0 to 3) and gives its page once the switch is done. */
    protected static View tab(MainActivity main, int index) {
        main.findViewById(new int[]{R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3}[index])
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("contentFragment" + index).getView();
    }

    /** Types the text into the screen's field, as the user would. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text the screen's view shows. */
    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown row of the list whose R.id.txt_name reads the name, or null. */
    protected static View row(android.support.v7.widget.RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View nameView = list.getChildAt(i).findViewById(R.id.txt_name);
            if (nameView != null && name.equals(((android.widget.TextView) nameView).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Registers an account as the app does: an SMS code for the phone, then the form with it. */
    protected void register(String phone, String password) throws Exception {
        post(NetConstant.GET_SMS_CODE, "mobile", phone);
        post(NetConstant.REG, "phone", phone, "pwd", password, "code", smsCode(phone));
    }

    /** The last SMS code the backend sent to the phone, read from its log. */
    protected String smsCode(String phone) throws InterruptedException {
        String prefix = "SMS to " + phone + ": code ";
        waitFor(() -> BACKEND_LOG.stream().anyMatch(line -> line.startsWith(prefix)));
        return BACKEND_LOG.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).get()
                .substring(prefix.length());
    }

    /**
     * A finger drawn across the view from (x1, y1) to (x2, y2) in ten steps, resting before it
     * lifts so that nothing flings.
     */
    protected void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        for (int i = 9; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; answers arrive from other threads. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for a toast and gives its text. */
    protected String waitForToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form with the stored token, as the app does, and parses the answer. */
    protected <T> T post(String url, Class<T> type, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("springraintoken", UserUtil.getInstance(app).getUserToken());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string(), type);
        }
    }

    /** Flicks a finger over the view from one height to another and lets the list settle. */
    protected void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Drops the device's network (false), so requests fail at once, or brings it back (true). */
    protected void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** Shows the list's last row and draws a finger up over it, which loads the next page. */
    protected void loadMore(android.support.v7.widget.RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 100, list.getHeight() - 10, 100, 10);
    }

    /** Brings up the next screen the app started, as Android would. */
    protected <T extends Activity> T startNext(Class<T> c) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }
}
