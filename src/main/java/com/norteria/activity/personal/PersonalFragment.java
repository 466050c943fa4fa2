package com.norteria.activity.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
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
import com.norteria.activity.base.BaseFragment;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.UserModel;
import com.norteria.model.response.UploadFileResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.GlideUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;
import com.norteria.utils.VersionUpdateUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * <p/>功能：个人中心
 * <p/>Shows the user's head and nickname and leads to user info, feedback, about and the version
 * check. A tap on the head opens the picker; its result reaches MainActivity, which hands results
 * of INTENT_PHOTO_CODE to this fragment.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.txt_title)
    TextView txtTitle;//标题
    @BindView(R.id.img_left)
    ImageView imgLeft;//返回
    @BindView(R.id.img_head)
    ImageView imgHead;//头像
    @BindView(R.id.txt_nick)
    TextView txtNick;//昵称
    @BindView(R.id.layout_user_info)
    RelativeLayout layoutUserInfo;//个人信息
    @BindView(R.id.layout_feedback)
    RelativeLayout layoutFeedback;//意见反馈
    @BindView(R.id.layout_about)
    RelativeLayout layoutAbout;//关于
    @BindView(R.id.layout_version)
    RelativeLayout layoutVersion;//版本更新

    /**
     * The picker's last result. A picked local file wins over the stored server path, as in
     * UserInfoActivity.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    private ImageConfig imageConfig;
    /**
     * The picker's request code. MainActivity forwards results with this code to this fragment.
     */
    public static final int INTENT_PHOTO_CODE = 0x7B;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public Fragment getFragment() {
        return PersonalFragment.this;
    }

    @Override
    public void initView() {
        txtTitle.setText("我的");
        // Shown as a top-level page, so there is no back arrow.
        imgLeft.setVisibility(View.GONE);
        // Single select with a 1:1 crop, so only the first returned path is ever used.
        imageConfig = new ImageConfig.Builder(GlideUtil.getInstance(activity))
                .singleSelect().crop(1, 1, 600, 600)
                .steepToolBarColor(getResources().getColor(R.color.color_primary))
                .titleBgColor(getResources().getColor(R.color.color_primary))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .pathList(pathList)
                .filePath("/norteria/temp")
                .showCamera()
                .requestCode(INTENT_PHOTO_CODE)
                .build();
        // Registered once per view and removed in onDestroyView.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_head");
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, filter);
    }

    @Override
    public void initData() {
        UserModel userModel = UserUtil.getInstance(activity).getUserInfo();
        txtNick.setText(TextUtils.isEmpty(userModel.nickName) ? "" : userModel.nickName);
        // userType 0 and -1 resolve note against BASE_URL and every other type against
        // SWJ_HEAD_URL, as in UserInfoActivity.
        if (pathList != null && pathList.size() > 0) {
            GlideUtil.getInstance(activity).displayHead(pathList.get(0), imgHead);
        } else if (userModel.userType == 0 || userModel.userType == -1) {
            GlideUtil.getInstance(activity).displayHead(Config.BASE_URL + userModel.note, imgHead);
        } else {
            GlideUtil.getInstance(activity).displayHead(Config.SWJ_HEAD_URL + userModel.note, imgHead);
        }
    }

    /**
     * A nickname saved in EditNickActivity shows up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity != null) {
            initData();
        }
    }

    @Override
    public void initListener() {
        imgHead.setOnClickListener(this);
        layoutUserInfo.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutVersion.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head:
                ImageSelector.open(activity, imageConfig);
                break;
            case R.id.layout_user_info:
                startActivity(new Intent(activity, UserInfoActivity.class));
                break;
            case R.id.layout_feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.layout_about:
                startActivity(new Intent(activity, AboutActivity.class));
                break;
            case R.id.layout_version:
                VersionUpdateUtil.getInstance(activity).checkVersion(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the shown head unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == INTENT_PHOTO_CODE && data != null) {
            pathList = data.getStringArrayListExtra("select_result");
            if (pathList != null && pathList.size() > 0) {
                GlideUtil.getInstance(activity).displayHead(pathList.get(0), imgHead);
                uploadImage(pathList.get(0));
            }
        }
    }

    /**
     * Uploads the picked image as the head. On success it stores the returned path in note and
     * notifies the screens that show the head; on failure it shows the server message only.
     */
    private void uploadImage(String path) {
        MyOkHttpUtil<UploadFileResponse> okHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.UPLOAD_HEAD, new OnNetResponseListener<UploadFileResponse>() {
            @Override
            public void responseSucceed(int code, UploadFileResponse result) {
                UserModel userModel = UserUtil.getInstance(activity).getUserInfo();
                userModel.note = result.data;
                //记录头像
                UserUtil.getInstance(activity).setUserInfo(userModel);
                ToastUtil.longToast(activity, "头像修改成功");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_refresh_head"));
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, msg);
            }
        });
        okHttpUtil.setFileParams("file", new File(path));
        okHttpUtil.executeDialogFileRequest(UploadFileResponse.class);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_refresh_head")) {
                initData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
        }
        super.onDestroyView();
    }
}
