/*
 * Collects free-text feedback and, when the submit button is tapped, posts it to the FEEDBACK
 * endpoint under the key info. An empty field is rejected locally with a toast. A successful
 * response thanks the user and closes the screen; a failure toasts the server's message and keeps
 * the text for another try.
 */
package com.norteria.activity.personal;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("意见反馈");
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
    }

    @Override
    public int getViewId() {
        return R.layout.ac_feedback;
    }

    private void submit() {
        // isEmpty checks length only, so text made only of spaces or newlines passes and is sent
        // unchanged.
        if (editContent.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入您的宝贵意见。");
        } else {
            MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.FEEDBACK, new OnNetResponseListener<BaseNetModel>() {
                @Override
                public void responseSucceed(int code, BaseNetModel result) {
                    ToastUtil.longToast(activity, "提交成功，感谢您的建议。");
                    // The toast is queued before finish runs, and Android toasts outlive their
                    // activity, so the thanks is still shown after the screen closes.
                    finish();
                }

                @Override
                public void responseFail(int code, String msg) {
                    ToastUtil.longToast(activity, msg);
                }
            });
            myOkHttpUtil.addParams("info", editContent.getText().toString());
            myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
        }
    }
}
