/*
 * Hosts child activities inside one container view through a LocalActivityManager and swaps which
 * child's window is shown. Subclasses supply the current activity, the container and the tab
 * buttons. setContainerView fetches the manager and container on first use, clears the container,
 * starts the child under its name and adds the child's decor view. It records that name so
 * isShowThisActivity can compare later requests against it, and showInputMethod focuses an
 * EditText and opens the keyboard after a short delay.
 */
package com.norteria.activity.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norteria.R;

/**
 * Abs Activity Group
 */
public abstract class AbstractActivityGroup extends ActivityGroup implements View.OnClickListener {

    /**
     * Preset intent from setInitIntent. While it is non-null, every later setContainerView call
     * starts the child with it instead of the class-built intent, whatever class is passed.
     */
    private Intent intent;
    /**
     * 当前所在的activity，用于回调，回收等操作
     */
    protected Activity activity;
    /**
     * 标题
     */
    private String title;

    /**
     * 获取实例化当前Activity
     */
    public abstract Activity getContext();

    /**
     * 获取切换内容的容器
     *
     * @return 内容容器
     */
    protected abstract ViewGroup getContainer();

    /**
     * 初始化RadioButton
     */
    protected abstract void initRadioBtns();

    public LocalActivityManager localActivityManager;
    private ViewGroup container;

    /**
     * Name last passed to setContainerView; null until the first call.
     */
    private String currentActivityName;

    /*****
     * 初始化widget
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getContext();
        initRadioBtns();

        final View titleView = this.findViewById(R.id.txt_title);
        // title is captured only if a txt_title view is already in the layout and visible at this
        // point; otherwise it stays null.
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            title = ((TextView) titleView).getText().toString();
        }
    }

    /**
     * 初始化按键
     *
     * @param id 需要初始化子布局中的控件
     */
    protected void initBtton(int id) {
        // The id must exist in the current layout; otherwise findViewById returns null and
        // setOnClickListener throws.
        View btn = this.findViewById(id);
        btn.setOnClickListener(this);
    }

    /**
     * 实例化intent
     */
    private Intent initIntent(Class<?> cls) {
        return new Intent(this, cls);
    }

    public void setInitIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * 设置内容容器视图
     *
     * @param className Activity类名
     * @param cls       对应的class类
     */
    protected void setContainerView(String className, Class<?> cls) {
        if (localActivityManager == null) {
            localActivityManager = getLocalActivityManager();
        }
        if (container == null) {
            container = getContainer();
        }
        // Clearing first leaves exactly one child's view in the container after each switch.
        container.removeAllViews();
        currentActivityName = className;
        if (intent == null) {
            localActivityManager.startActivity(className, initIntent(cls));
        } else {
            localActivityManager.startActivity(className, intent);
        }
        // The child's decor view fills the container at full width and height; getActivity looks
        // the child up by the same name it was just started under.
        container.addView(localActivityManager.getActivity(className).getWindow().getDecorView(),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    protected void removeContainerView() {
        // container is null until an earlier setContainerView call has fetched it.
        container.removeAllViews();
    }

    protected boolean isShowThisActivity(String className) {
        // True only when a non-empty name is recorded and equals className: after
        // setContainerView("home", ...), "home" gives true, and any name before the first switch
        // gives false.
        if (!TextUtils.isEmpty(currentActivityName) && TextUtils.equals(currentActivityName, className)) {
            return true;
        }
        return false;
    }

    /**
     * 显示输入法
     */
    protected void showInputMethod(final EditText editText) {
        String content = editText.getText().toString();
        if (content.length() > 0) {
            // Puts the cursor after the last character so typing continues at the end.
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
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
