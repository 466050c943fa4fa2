/*
 * Edits the user's nickname. The current value arrives as an intent extra and pre-fills the field.
 * A delete icon tracks whether the field has text and clears it when tapped, and the right-hand
 * title text acts as the submit control. Submitting posts the field to the EDIT_NICKNAME endpoint.
 * On success the cached user record from UserUtil is updated with the new name and written back
 * before the screen closes; on failure the server's message is toasted.
 */
package com.norteria.activity.personal;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.UserModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;

public class EditNickActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.edit_nick)
    EditText editNick;
    @BindView(R.id.img_delete)
    ImageView imgDelete;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("设置昵称");
        // Shown here because this screen uses it as the submit control.
        txtRight.setText("完成");
        txtRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // A null or empty extra leaves the field blank instead of setting empty text.
        String nick = getIntent().getStringExtra("intent_select_data");
        if (!TextUtils.isEmpty(nick)) {
            editNick.setText(nick);
        }
    }

    @Override
    public void initListener() {
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editNick.setText("");
            }
        });
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUserNick();
            }
        });
        editNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Icon visibility follows the field's emptiness after every edit, including the
                // clear done by the icon itself.
                if (TextUtils.isEmpty(s.toString())) {
                    imgDelete.setVisibility(View.GONE);
                } else {
                    imgDelete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_edit_nick;
    }

    //点击完成时，提交修改数据
    private void editUserNick() {
        // There is no local validation, so whatever the field holds, empty text included, is
        // posted.
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.EDIT_NICKNAME, new OnNetResponseListener<BaseNetModel>() {
            @Override
            public void responseSucceed(int code, BaseNetModel result) {
                ToastUtil.longToast(activity, "修改成功。");
                // Reads, modifies and writes back the whole cached UserModel, so every field other
                // than nickName keeps its cached value.
                UserModel userModel = UserUtil.getInstance(activity).getUserInfo();
                userModel.nickName = editNick.getText().toString();
                UserUtil.getInstance(activity).setUserInfo(userModel);
                finish();
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, msg);
            }
        });
        myOkHttpUtil.addParams("name", editNick.getText().toString());
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }
}
