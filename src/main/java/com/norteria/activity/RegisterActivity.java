/*
 * Collects a phone number, a password and an SMS code, asks the server to send a code, and submits
 * the registration. On success it returns the phone number to the caller. getSmsCode and register
 * each validate input, then build a MyOkHttpUtil request with a listener for success and failure.
 * A successful code request starts a 60-second countdown that disables the code button and
 * relabels it every second. finish is overridden to cancel that countdown.
 */
package com.norteria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.ToastUtil;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_sns_code)
    EditText etSnsCode;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.txt_go_login)
    TextView txtGoLogin;

    /**
     * Null until the first successful code request, and replaced by a new timer on each later
     * success.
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
    public int getViewId() {
        return R.layout.ac_register;
    }

    @Override
    public void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                register();
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getSmsCode();
            }
        });

        etSnsCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Pressing Done on the code field submits just as the button does. Returning false
                // leaves the event unconsumed, so the keyboard's own handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    register();
                }
                return false;
            }
        });

        // The back arrow and the go-to-login link both close the screen without setting a result.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void getSmsCode() {
        // Only emptiness is checked before requesting a code, and the field's hint text doubles as
        // the toast message.
        if (etPhone.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, etPhone.getHint().toString());
            return;
        }
        // The trimmed number is sent under the key mobile, and the reply is typed as BaseNetModel.
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.GET_SMS_CODE, new OnNetResponseListener<BaseNetModel>() {

                    @Override
                    public void responseSucceed(int code, BaseNetModel baseNetModel) {
                        ToastUtil.longToast(activity, "验证码发送成功，请查收短信。");
                        // 60000 ms in total, ticking every 1000 ms. The countdown starts only
                        // after the server reports the code as sent.
                        myCountDownTimer = new MyCountDownTimer(60000, 1000);
                        myCountDownTimer.start();
                    }

                    @Override
                    public void responseFail(int code, String err) {
                        ToastUtil.longToast(activity, "验证码发送失败。");
                    }
                }
        );

        myOkHttpUtil.addParams("mobile", etPhone.getText().toString().trim());
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }

    /**
     * Checks run in a fixed order: phone empty, phone format via isMobileNO, password empty, code
     * empty, then password length. The first failure shows a toast and returns without a request.
     * For example, password "12345" passes the emptiness check but fails the length check because
     * 5 is less than 6.
     */
    protected void register() {
        if (etPhone.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入手机号");
            return;
        }

        if (!AppUtil.getInstance(activity).isMobileNO(etPhone.getText().toString().trim())) {
            ToastUtil.longToast(activity, "请输入正确手机号");
            return;
        }

        if (etPassword.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入密码");
            return;
        }

        if (etSnsCode.getText().toString().trim().isEmpty()) {
            ToastUtil.longToast(activity, "请输入短信验证码");
            return;
        }

        // Length is measured on the trimmed text that is sent, and both 6 and 20 are accepted.
        if (etPassword.getText().toString().trim().length() < 6 || etPassword.getText().toString().trim().length() > 20) {
            ToastUtil.longToast(activity, "请输入6-20位字母、数字和任意符号组合");
            return;
        }


        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.REG, new OnNetResponseListener<BaseNetModel>() {

                    @Override
                    public void responseSucceed(int code, BaseNetModel baseNetModel) {
                        ToastUtil.longToast(activity, "注册成功。");

                        // The trimmed phone goes back under intent_phone with RESULT_OK to the
                        // activity that started this screen.
                        Intent intent = new Intent();
                        intent.putExtra("intent_phone", etPhone.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void responseFail(int code, String err) {
                        // The server's error text is shown unchanged.
                        ToastUtil.longToast(activity, err);
                    }
                }
        );
        myOkHttpUtil.addParams("phone", etPhone.getText().toString().trim());
        myOkHttpUtil.addParams("pwd", etPassword.getText().toString().trim());
        myOkHttpUtil.addParams("code", etSnsCode.getText().toString().trim());
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }

    @Override
    public void finish() {
        super.finish();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * Inner rather than static so its callbacks can reach btnGetCode.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // millisUntilFinished is the remaining time in ms, and millisUntilFinished / 1000
            // truncates it, e.g. 59400 shows 59.
            btnGetCode.setClickable(false);
            btnGetCode.setText("已发送(" + millisUntilFinished / 1000 + ")");
            btnGetCode.setBackgroundResource(R.drawable.custom_button_gray);
        }

        /**
         * Restores the label, clickability and normal background, which allows a new code request.
         */
        @Override
        public void onFinish() {
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
            btnGetCode.setBackgroundResource(R.drawable.custom_button);
        }
    }
}
