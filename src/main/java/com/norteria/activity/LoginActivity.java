/*
 * Runs the login screen. It pre-fills the account with the saved user's phone number, checks the
 * account and password, and sends them to the LOGIN endpoint. On success, the token and user data
 * are stored and MainActivity replaces this screen; on failure, the server message is shown in a
 * dialog. Five taps on the logo within 2 s show the server address, and pressing Back twice within
 * 1 s exits. The registration screen can return a phone number to fill into the account field.
 */
package com.norteria.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.UserModel;
import com.norteria.model.response.LoginResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.GlideUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;

import java.util.Date;

/**
 * 登录
 *
 **/
public class LoginActivity extends BaseActivity {

    @BindView(R.id.img_logo)
    ImageView imgLogo;

    /**
     * clickNum and clickTime together track one 2 s tap window on the logo. A clickTime of 0 means
     * no window is open.
     */
    private int clickNum;// 点击次数
    private long clickTime;// 起始点击时间

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;

    @BindView(R.id.txt_register)
    TextView txtRegister;

    @BindView(R.id.txt_forgot_password)
    TextView txtForgotPassword;

    /**
     * Request code passed when RegisterActivity is opened for a result.
     */
    private final int REQUEST_REGISTER_CODE = 0x1;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Saved user info may be absent, for example before any successful login, in which case
        // the field stays empty.
        UserModel userModel = UserUtil.getInstance(activity).getUserInfo();
        if (null != userModel) {
            etPhone.setText(userModel.mobilePhone);
        }
    }

    @Override
    public void initListener() {
        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after a reset opens a new window starting now.
                if (clickTime == 0) {
                    clickTime = new Date().getTime();
                }
                long currentTime = new Date().getTime();
                // Example: taps at 0, 0.5, 1.0, 1.5 and 1.9 s show the dialog on the fifth tap. A
                // tap after 2 s starts a new window as its first tap.
                if (currentTime - clickTime <= 2 * 1000) {
                    clickNum += 1;
                    if (clickNum >= 5) {
                        // Both counters are reset so that the next tap opens a fresh window.
                        clickNum = 0;
                        clickTime = 0;
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setTitleText("提示");
                        sweetAlertDialog.setContentText("连接地址：" + Config.BASE_URL);
                        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
                        sweetAlertDialog.show();
                    }
                } else {
                    clickTime = currentTime;
                    clickNum = 1;
                }
            }
        });
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                }
                // Returning false leaves the keyboard's default Done handling in place after
                // login() runs.
                return false;
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the button style changes here; the button stays clickable and login() does
                // its own check. For example, "abc12" (5 characters) keeps the transparent style,
                // and "abc123" switches to the filled style.
                if (editable != null && editable.length() >= 6) {
                    btnLogin.setBackgroundResource(R.drawable.custom_button_login_bg);
                    btnLogin.setTextColor(getResources().getColor(R.color.color_white));
                } else {
                    btnLogin.setBackgroundResource(R.drawable.custom_button_login_transparent_bg);
                    btnLogin.setTextColor(getResources().getColor(R.color.color_main_text));
                }
            }
        });
    }

    // 登录
    @OnClick(R.id.btn_login)
    protected void login() {
        // Checks run in order, and only the first failing check shows a toast.
        if (etPhone.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入帐号/手机号");
        } else if (etPassword.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入密码");
        } else if (etPassword.getText().toString().length() < 6) {
            ToastUtil.longToast(activity, "请输入6-20位字母、数字和任意符号组合");
        } else {
            // 登录
            MyOkHttpUtil<LoginResponse> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.LOGIN, new OnNetResponseListener<LoginResponse>() {
                @Override
                public void responseSucceed(int apiCode, LoginResponse response) {
                    // 设置登录凭证
                    UserUtil.getInstance(activity).setUserToken(response.data.token);
                    UserUtil.getInstance(activity).setUserInfo(response.data);
                    // 跳转至主界面
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return here.
                    finish();
                }

                @Override
                public void responseFail(int apiCode, String msg) {
                    // 显示请求结果
                    showDialog(msg);
                }
            });
            myOkHttpUtil.addParams("account", etPhone.getText().toString().trim());
            myOkHttpUtil.addParams("pwd", etPassword.getText().toString().trim());
            // LoginResponse.class names the type the reply is read into before it reaches the
            // listener above.
            myOkHttpUtil.executeDialogRequest(LoginResponse.class);
        }
    }

    /**
     * 显示请求结果
     */
    private void showDialog(String msg) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText(msg);
        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
        sweetAlertDialog.show();
    }

    // 注册
    @OnClick(R.id.txt_register)
    protected void goRegister() {
        Intent intent = new Intent(activity, RegisterActivity.class);
        LoginActivity.this.startActivityForResult(intent, REQUEST_REGISTER_CODE);
    }

    // 忘记密码
    @OnClick(R.id.txt_forgot_password)
    protected void goForgotPassword() {
        Intent intent = new Intent(activity, ForgotPasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public int getViewId() {
        return R.layout.ac_login;
    }

    /**
     * Being static, the value is shared by every LoginActivity instance and is not reset when the
     * screen is recreated.
     */
    public static long lastTime = 0;

    /**
     * 点击返回键退出应用
     */
    public void toFinish() {
        // For example, Back at 0 s shows the toast, and Back again at 0.8 s exits. A second press
        // at 1.2 s instead shows the toast again and restarts the 1 s window.
        if ((System.currentTimeMillis() - lastTime) > 1000) {
            ToastUtil.longToast(LoginActivity.this, getResources().getString(R.string.prompt_quit));  // 提示继续退出
            lastTime = System.currentTimeMillis();
        } else {
            GlideUtil.getInstance(this).clearMemory();
            finish();
        }
    }

    /**
     * 处理点击返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
            // Returning true consumes Back, so the default finish does not happen on the first
            // press.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from RegisterActivity carries a phone number, under the "intent_phone"
        // extra, which replaces the account text.
        if (resultCode == RESULT_OK) {
            if (null != data) {
                etPhone.setText(data.getStringExtra("intent_phone"));
            }
        }
    }

}
