/*
 * Template for support fragments. onCreateView inflates getViewId without attaching it and binds
 * the ButterKnife fields of getFragment() to that view. onActivityCreated then stores the host
 * activity and calls initView, initData and initListener in order. onDestroy cancels OkHttp
 * requests tagged with the host activity, and showInputMethod focuses an EditText and opens the
 * keyboard 200 ms later on the UI thread.
 */
package com.norteria.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.utils.AppUtil;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 当前所在的activity，用于回调，回收等操作
     */
    protected Activity activity;
    protected Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // false leaves attaching to the fragment manager, which adds the returned view itself.
        View view = inflater.inflate(getViewId(), container, false);
        fragment = getFragment();
        ButterKnife.bind(fragment, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activity is set only here, so it is null before onActivityCreated; initXRecyclerView and
        // any other use of it must come after this point.
        activity = fragment.getActivity();
        initView();
        initData();
        initListener();
    }

    /**
     * 返回layout
     */
    public abstract int getViewId();

    /**
     * 返回当前fragment
     */
    public abstract Fragment getFragment();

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
    public void onDestroy() {
        // The tag is the host activity, so this also cancels requests that other fragments or the
        // activity itself tagged with that same activity.
        OkHttpUtils.getInstance().cancelTag(activity);
        super.onDestroy();
    }

    protected void initXRecyclerView(XRecyclerView xRecyclerView) {
        xRecyclerView.setArrowImageView(R.mipmap.ic_pull_arrow);
        View view = LayoutInflater.from(this.activity).inflate(R.layout.footer_more_loading, null);
        view.setVisibility(View.GONE);
        view.setMinimumWidth(AppUtil.getInstance(this.activity).getDisplayWidth());
        xRecyclerView.setFootViewText(getString(R.string.loading), "没有更多了");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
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
}
