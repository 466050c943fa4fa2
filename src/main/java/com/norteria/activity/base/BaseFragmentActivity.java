/*
 * Template for support FragmentActivity screens with the same onCreate order as BaseActivity:
 * layout from getViewId, activity from getContext, ButterKnife binding, then initView, initData
 * and initListener. A visible img_left finishes the activity when clicked. onDestroy cancels
 * OkHttp requests tagged with activity, and showInputMethod focuses an EditText and opens the
 * keyboard 200 ms later.
 */
package com.norteria.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.norteria.R;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * 当前所在的activity，用于回调，回收等操作
     */
    protected Activity activity;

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
        // Bind before initView, because subclasses use the bound fields there.
        ButterKnife.bind(activity);
        initView();
        initData();
        initListener();
        final View imgLeft = findViewById(R.id.img_left);
        // The back click is wired only when the layout has img_left and it is visible at this
        // point.
        if (imgLeft != null && imgLeft.getVisibility() == View.VISIBLE) {
            imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 显示输入法
     */
    protected void showInputMethod(final EditText editText) {
        String content = editText.getText().toString();
        if (content.length() > 0) {
            // Moves the cursor to the end of existing text; an empty field keeps its selection.
            editText.setSelection(content.length());
        }

        // Posted to the view, so the focus and keyboard calls run on the main thread and no timer
        // thread is left behind.
        editText.postDelayed(new Runnable() {
            public void run() {
                if (editText != null) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        // Requests started with this activity as their tag are cancelled before the superclass
        // tears the activity down.
        OkHttpUtils.getInstance().cancelTag(activity);
        super.onDestroy();
    }
}
