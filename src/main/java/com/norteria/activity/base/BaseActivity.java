/*
 * Template for plain activities: onCreate sets the layout from getViewId, stores getContext() as
 * activity, binds ButterKnife fields, then calls initView, initData and initListener in that
 * order. A visible img_left view finishes the activity when clicked, and the text of a visible
 * txt_title is kept in title. showInputMethod waits 200 ms on a Timer thread, then hands the
 * EditText to a main-thread Handler that focuses it and opens the keyboard. onDestroy cancels
 * tagged OkHttp requests and drops pending handler messages.
 */
package com.norteria.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.utils.AppUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity基类
 */
public abstract class BaseActivity extends Activity {

    /**
     * 当前所在的activity，用于回调，回收等操作
     */
    protected Activity activity;

    /**
     * 标题
     */
    protected String title;
    /**
     * Created along with the activity, so it takes the looper of the thread that builds the
     * activity, which is the main thread, and handleMessage runs there.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a queued message does not keep the activity
     * alive; once the activity is collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseActivity activity = (BaseActivity) reference.get();

            if (activity != null) {
                switch (msg.what) {
                    // 1 is the only code sent, by showInputMethod, with the EditText carried as
                    // obj.
                    case 1:
                        final EditText editText = (EditText) msg.obj;
                        if (editText != null) {
                            editText.setFocusable(true);
                            editText.setFocusableInTouchMode(true);
                            editText.requestFocus();
                            InputMethodManager inputManager =
                                    (InputMethodManager) editText.getContext().getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(editText, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 返回layout
     */
    public abstract int getViewId();

    /**
     * 返回当前activity
     */
    public abstract Activity getContext();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getViewId());
        activity = getContext();
        // Binding must come before initView, because subclasses use the bound fields there.
        ButterKnife.bind(activity);
        initView();
        initData();
        initListener();
        final View imgLeft = findViewById(R.id.img_left);
        if (imgLeft != null && imgLeft.getVisibility() == View.VISIBLE) {
            imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        final View titleView = this.findViewById(R.id.txt_title);
        // Read after initView, so a title set there counts: AddCustomerActivity sets "新增客户" in
        // initView, and title becomes "新增客户".
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            title = ((TextView) titleView).getText().toString();
        }
    }

    /**
     * 显示输入法
     */
    protected void showInputMethod(final EditText editText) {
        String content = editText.getText().toString();
        if (content.length() > 0) {
            editText.setSelection(content.length());
        }

        Timer timer = new Timer();
        // Focus and keyboard calls belong on the main thread, so the Timer thread only sends a
        // message to mHandler.
        timer.schedule(new TimerTask() {
            public void run() {
                // The timer's thread ends after this single run.
                timer.cancel();
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = editText;
                mHandler.sendMessage(msg);
            }
        }, 200);
    }

    protected void initXRecyclerView(XRecyclerView xRecyclerView) {
        xRecyclerView.setArrowImageView(R.mipmap.ic_pull_arrow);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.footer_more_loading, null);
        view.setVisibility(View.GONE);
        view.setMinimumWidth(AppUtil.getInstance(this.activity).getDisplayWidth());
        // Footer texts for the loading state and for the "no more" state.
        xRecyclerView.setFootViewText(getString(R.string.loading), "没有更多了");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onDestroy() {
        // Cancels in-flight OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(activity);
        // The null token removes every pending message and callback, including a keyboard request
        // that has not been handled yet.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
