/*
 * Lets a user reset a forgotten password on two screens within one layout: first the phone number
 * and SMS code, then the new password entered twice. The single submit button acts on whichever
 * screen is showing, decided by the visibility of layoutPassword. A successful code request starts
 * a 60-second countdown that disables the code button, and finish cancels it. Here the code is
 * only checked for being non-empty; all four values go to the server together in submit.
 */
package com.norteria.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;

/**
 * 找回密码
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.img_logo)
    ImageView imgLogo;// logo
    @BindView(R.id.img_left)
    ImageView imgLeft;// 返回

    // 第一步验证手机号码
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;// 输入手机号码和验证码的布局
    @BindView(R.id.et_phone)
    EditText etPhone;// 手机号码
    @BindView(R.id.et_sns_code)
    EditText etSnsCode;// 验证码
    @BindView(R.id.btn_get_code)
    Button btnGetCode;// 获取验证码
    @BindView(R.id.btn_submit)
    Button btnSubmit;// 提交

    // 第二步填写新密码
    @BindView(R.id.layout_password)
    LinearLayout layoutPassword;// 点击提交后显示，隐藏手机号码和验证码
    @BindView(R.id.et_password)
    EditText etPassword;// 输入密码
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;// 确认密码

    // 完成
    @BindView(R.id.layout_complete)
    LinearLayout layoutComplete;// 修改成功布局
    @BindView(R.id.btn_complete)
    Button btnComplete;// 完成
    /**
     * Null until the first code is sent; each successful send replaces it.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btnGetCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.ac_forgot_password;
    }

    @Override
    public void onClick(View v) {
        // Submit runs checkMobile while the phone screen is up, and submit once the password
        // screen is visible.
        switch (v.getId()) {
            case R.id.btn_submit:// 提交
                if (layoutPassword.getVisibility() == View.VISIBLE) {
                    submit();
                } else {
                    checkMobile();
                }
                break;
            case R.id.btn_get_code:
                getSmsCode();
                break;
            case R.id.btn_complete:
                finish();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode() {
        // If the phone number is empty, the field's hint is shown as the message and no request is
        // sent.
        if (etPhone.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, etPhone.getHint().toString());
        } else {
            MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.GET_SMS_CODE,
                    new OnNetResponseListener<BaseNetModel>() {
                        @Override
                        public void responseSucceed(int code, BaseNetModel response) {

                            ToastUtil.longToast(activity, "验证码发送成功，请查收短信。");
                            // Sixty seconds in one-second ticks; the code button stays disabled
                            // until onFinish.
                            myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
                            myCountDownTimer.start();
                        }

                        @Override
                        public void responseFail(int code, String error) {
                            ToastUtil.longToast(activity, "验证码发送失败。");
                        }
                    });

            myOkHttpUtil.addParams("mobile", etPhone.getText().toString().trim());// 手机号码

            myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
        }
    }

    /**
     * 检查手机号码和验证码是否已填写
     */
    private void checkMobile() {
        // Only checks that both fields are filled and makes no request, so a wrong code shows up
        // only when submit sends it.
        if (etPhone.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入手机号");
        } else if (etSnsCode.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入短信验证码");
        } else {// 进入填写新密码
            layoutPassword.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.GONE);
        }
    }

    /**
     * 修改密码
     */
    private void submit() {
        // The checks run in order and stop at the first failure: both fields filled, then a length
        // of 6 to 20 after trimming, then the two entries equal. For example, "abc12" fails on
        // length, and "abc123" with "abc124" fails on the match.
        if (etPassword.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入新密码");
        } else if (etConfirmPassword.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请再次输入新密码");
        } else if (!(etPassword.getText().toString().trim().length() >= 6 && etPassword.getText().toString().trim().length() <= 20)) {
            ToastUtil.longToast(activity, "请输入6-20位字母、数字和任意符号组合");
        } else if (!etPassword.getText().toString().trim().equals(etConfirmPassword.getText().toString().trim())) {
            ToastUtil.longToast(activity, "两次输入的密码不一致");
        } else {
            MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.FORGOT_PASSWORD,
                    new OnNetResponseListener<BaseNetModel>() {
                        @Override
                        public void responseSucceed(int code, BaseNetModel response) {
                            // On success the completion layout is shown; its button only finishes
                            // the activity.
                            layoutComplete.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void responseFail(int code, String error) {
                            // The server's error text is shown as it is.
                            ToastUtil.longToast(activity, error);
                        }
                    });

            myOkHttpUtil.addParams("mobile", etPhone.getText().toString().trim());// 手机号码
            myOkHttpUtil.addParams("code", etSnsCode.getText().toString().trim());// 验证码
            myOkHttpUtil.addParams("newPwd", etPassword.getText().toString().trim());// 新密码
            myOkHttpUtil.addParams("confPwd", etConfirmPassword.getText().toString().trim());// 确认密码

            myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
        }
    }


    /**
     * 自定义CountDownTimer
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 计时过程显示
         */
        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setClickable(false);
            // Shows whole seconds left, so 59500 ms left displays "已发送(59)".
            btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            btnGetCode.setBackgroundResource(R.drawable.custom_button_gray);
        }

        /**
         * 计时完毕时触发
         */
        @Override
        public void onFinish() {
            // Restores the button's text, background and clickability so a new code can be
            // requested.
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
            btnGetCode.setBackgroundResource(R.drawable.custom_button);
        }
    }

    /**
     * Cancels the countdown so its ticks stop changing the button after the activity closes.
     */
    @Override
    public void finish() {
        super.finish();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }
}
