/*
 * Shows the signed-in user's account, nickname, name and head picture, and lets the user pick a
 * new head picture and upload it. Text and picture come from the user info stored in UserUtil,
 * which is re-read on every resume. A picked image path in pathList takes priority over the stored
 * picture. Picking starts from onClick, and its result returns through onActivityResult under
 * INTENT_PHOTO_CODE, which shows the image and then uploads it. A successful upload writes the
 * returned value into the stored user's note and broadcasts action_refresh_head.
 */
package com.norteria.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jaiky.imagespickers.ImageConfig;
import com.jaiky.imagespickers.ImageSelector;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.UserModel;
import com.norteria.model.response.UploadFileResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.GlideUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * <p/>功能：用户的信息界面 init
 * <p/>
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.txt_title)
    TextView txtTitle;//标题
    @BindView(R.id.layout_head)
    RelativeLayout layoutHead;//头像
    @BindView(R.id.txt_account)
    TextView txtAccount;//账号
    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;//昵称
    @BindView(R.id.txt_name)
    TextView txtName;//姓名
    @BindView(R.id.layout_change_password)
    RelativeLayout layoutChangePassword;//修改密码
    @BindView(R.id.img_head)
    ImageView imgHead;//头像
    @BindView(R.id.txt_nick)
    TextView txtNick;//昵称

    /**
     * Paths returned by the image picker. The list is empty until a pick succeeds, and
     * onActivityResult replaces it with the result list, which may be null.
     */
    private ArrayList<String> pathList=new ArrayList<>();
    private ImageConfig imageConfig;
    /**
     * Request code given to the picker config so that the pick result can be matched in
     * onActivityResult.
     */
    private final int INTENT_PHOTO_CODE=123;

    /**
     * 获得当前上下文
     *
     * @return
     */
    @Override
    public Activity getContext() {
        return UserInfoActivity.this;
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        txtTitle.setText("个人信息");
        // Picker settings allow a single selection with cropping and a camera entry, and use the
        // primary colour for the toolbar and title bar.
        imageConfig= new ImageConfig.Builder(GlideUtil.getInstance(UserInfoActivity.this))
                // 开启单选功能
                .singleSelect().crop(1,1,600,600)
                .steepToolBarColor(getResources().getColor(R.color.color_primary))
                .titleBgColor(getResources().getColor(R.color.color_primary))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .pathList(pathList)
                .filePath("/norteria/temp")
                .showCamera()
                .requestCode(INTENT_PHOTO_CODE)
                .build();
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Reads the stored user on each call. An empty field leaves the current text as it is
        // rather than clearing it.
        UserModel userModel= UserUtil.getInstance(activity).getUserInfo();
        if (!TextUtils.isEmpty(userModel.userName)){
            txtAccount.setText(userModel.userName);
        }
        if (!TextUtils.isEmpty(userModel.nickName)){
            txtNick.setText(userModel.nickName);
        }
        if (!TextUtils.isEmpty(userModel.employeeName)){
            txtName.setText(userModel.employeeName);
        }
        // A locally picked image wins over the stored one. Android delivers onActivityResult
        // before onResume, so the new picture stays shown instead of the older stored picture
        // while the upload is pending.
        if (pathList!=null && pathList.size()>0){
            GlideUtil.getInstance(UserInfoActivity.this).displayHead(pathList.get(0),imgHead);
        }else {
            // userType 0 or -1 puts Config.BASE_URL in front of the stored note, and any other
            // type uses Config.SWJ_HEAD_URL. For example, type 2 with note "a.jpg" loads
            // SWJ_HEAD_URL + "a.jpg".
            if (userModel.userType==0 || userModel.userType==-1){
                GlideUtil.getInstance(activity).displayHead(Config.BASE_URL+userModel.note,imgHead);
            }else {
                GlideUtil.getInstance(activity).displayHead(Config.SWJ_HEAD_URL+userModel.note,imgHead);
            }
        }
    }

    /**
     * Refreshes the fields on every return to this screen, for example after editing the nickname
     * or picking a picture.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 初始化控件的监听事件
     */
    @Override
    public void initListener() {
        layoutHead.setOnClickListener(this);
        layoutChangePassword.setOnClickListener(this);
        layoutNick.setOnClickListener(this);
    }

    /**
     * 获得主布局的id
     *
     * @return
     */
    @Override
    public int getViewId() {
        return R.layout.ac_user_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_head:
                // The pick result comes back to onActivityResult under INTENT_PHOTO_CODE, the
                // request code set in imageConfig.
                ImageSelector.open(activity,imageConfig);
                break;
            case R.id.layout_nick:
                Intent intent=new Intent(activity, EditNickActivity.class);
                // The current nickname is passed only when it is non-empty, so a blank nickname
                // sends no intent_select_data extra to the editor.
                if (!TextUtils.isEmpty(UserUtil.getInstance(activity).getUserInfo().nickName)){
                    intent.putExtra("intent_select_data",UserUtil.getInstance(activity).getUserInfo().nickName);
                }
                startActivity(intent);
                break;
            case R.id.layout_change_password:
                startActivity(new Intent(activity, ChangePasswordActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, which leaves pathList and the shown picture unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_PHOTO_CODE:
                    if (data != null) {
                        pathList = data.getStringArrayListExtra("select_result");

                        // Only the first path is used, which matches the single-select config.
                        if (pathList != null && pathList.size() > 0) {
                            GlideUtil.getInstance(UserInfoActivity.this).displayHead(pathList.get(0),imgHead);
                            uploadImage(pathList.get(0));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends the file at path as the file parameter "file" to NetConstant.UPLOAD_HEAD. The listener
     * receives the server's answer when the request ends.
     */
    private void uploadImage(String path){
        MyOkHttpUtil<UploadFileResponse> okHttpUtil=new MyOkHttpUtil<>(activity, NetConstant.UPLOAD_HEAD, new OnNetResponseListener<UploadFileResponse>() {
            @Override
            public void responseSucceed(int code, UploadFileResponse result) {
                UserModel userModel= UserUtil.getInstance(activity).getUserInfo();
                // The server returns the new head path in data. Storing it in note makes later
                // initData calls build the URL from it.
                userModel.note=result.data;
                //记录头像
                UserUtil.getInstance(activity).setUserInfo(userModel);
                ToastUtil.longToast(activity,"头像修改成功");
                // Notifies any local receivers registered for action_refresh_head.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_refresh_head"));
            }

            @Override
            public void responseFail(int code, String msg) {
                // On failure the stored note stays unchanged, but the picked image is still shown
                // from pathList.
                ToastUtil.longToast(activity,msg);
            }
        });
        okHttpUtil.setFileParams("file",new File(path));
        okHttpUtil.executeDialogFileRequest(UploadFileResponse.class);
    }
}
