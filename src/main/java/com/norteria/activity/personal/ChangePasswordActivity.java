/*
 * Lets the user change the login password through three input fields, each paired with a clear
 * icon, and a submit button. Text watchers show a field's clear icon only while that field holds
 * text, and tapping the icon empties the field. Submitting runs local checks in a fixed order and
 * toasts the first one that fails. Only when every check passes does it send the old and new
 * passwords to the MODIFY_PASSWORD endpoint; it closes the screen on success and toasts the
 * server's message on failure.
 */
package com.norteria.activity.personal;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.norteria.utils.ToastUtil;

public class ChangePasswordActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.edit_old_password)
    EditText editOldPassword;
    @BindView(R.id.img_clear_0)
    ImageView imgClear0;
    @BindView(R.id.edit_new_password)
    EditText editNewPassword;
    @BindView(R.id.img_clear_1)
    ImageView imgClear1;
    @BindView(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @BindView(R.id.img_clear_2)
    ImageView imgClear2;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("修改密码");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        editOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty treats null and zero length alike, so a field holding only
                // spaces still shows its icon.
                if (TextUtils.isEmpty(s.toString())) {
                    imgClear0.setVisibility(View.GONE);
                } else {
                    imgClear0.setVisibility(View.VISIBLE);
                }
            }
        });
        editNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgClear1.setVisibility(View.GONE);
                } else {
                    imgClear1.setVisibility(View.VISIBLE);
                }
            }
        });
        editConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    imgClear2.setVisibility(View.GONE);
                } else {
                    imgClear2.setVisibility(View.VISIBLE);
                }
            }
        });

        imgClear0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which then hides this same icon.
                editOldPassword.setText("");
            }
        });
        imgClear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNewPassword.setText("");
            }
        });
        imgClear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editConfirmPassword.setText("");
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_change_password;
    }

    /**
     * Checks run top to bottom and stop at the first failure, so a user with several problems sees
     * one message per tap.
     */
    private void submit() {
        // isEmpty tests length only, so a value made of spaces passes and is sent exactly as
        // typed.
        if (editOldPassword.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入您的原登录密码");
        } else if (editNewPassword.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入您的新登录密码");
        } else if (editNewPassword.getText().toString().length() < 6 || editNewPassword.getText().toString().length() > 20) {
            ToastUtil.longToast(activity, "请输入6-20位字母、数字和任意符号组合");
        } else if (!editNewPassword.getText().toString().equals(editConfirmPassword.getText().toString().trim())) {
            ToastUtil.longToast(activity, "请确认密码是否一致");
        } else {
            // The listener runs when the request finishes. activity is the inherited context used
            // both for toasts and for the request.
            MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.MODIFY_PASSWORD, new OnNetResponseListener<BaseNetModel>() {
                @Override
                public void responseSucceed(int code, BaseNetModel result) {
                    ToastUtil.longToast(activity, "密码修改成功。");
                    // The screen closes only on success; on failure it stays open so the user can
                    // correct the input.
                    finish();
                }

                @Override
                public void responseFail(int code, String msg) {
                    ToastUtil.longToast(activity, msg);
                }
            });
            // Only the old and new passwords are sent; the confirmation is checked locally and
            // never leaves the device.
            myOkHttpUtil.addParams("oldPwd", editOldPassword.getText().toString());
            myOkHttpUtil.addParams("pwd", editNewPassword.getText().toString());
            // BaseNetModel.class matches the listener's type parameter, since nothing beyond
            // success or failure is read from the reply.
            myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
        }
    }
}
