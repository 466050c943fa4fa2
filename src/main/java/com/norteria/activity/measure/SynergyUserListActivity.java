/*
 * Lists users for synergy with the customer whose id arrives in the intent, and links one of them
 * to that customer. initData creates an empty adapter and loads the list behind a progress dialog;
 * pulling to refresh reloads it without the dialog. Tapping a row opens a confirmation dialog, and
 * confirming sends the customer and user ids, then closes the screen once the server reports
 * success.
 */
package com.norteria.activity.measure;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.SynergyUserAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.SynergyUserModel;
import com.norteria.model.response.SynergyUserListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;

public class SynergyUserListActivity extends BaseActivity {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;

    /**
     * Read from intent_customer_id, which ShareActivity fills; synergyUser sends it as consumerId.
     */
    private String customerId;

    SynergyUserAdapter adapter;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("协同");

        initXRecyclerView(recyclerview);
        // Only pull-to-refresh is used, so onLoadMore stays empty.
        recyclerview.setLoadingMoreEnabled(false);
    }

    @Override
    public void initData() {
        customerId = getIntent().getStringExtra("intent_customer_id");

        // The adapter is created here, and initListener attaches the item click listener to it, so
        // it must exist before that call.
        adapter = new SynergyUserAdapter(activity, new ArrayList<SynergyUserModel>());
        recyclerview.setAdapter(adapter);
        getData(true);
    }

    @Override
    public void initListener() {
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {

            }
        });

        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<SynergyUserModel>() {
            @Override
            public void onItemClick(View view, SynergyUserModel model) {
                showSynergyUserDailog(model);
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_synergy_user_list;
    }

    /**
     * isDialog picks the request style: true uses executeDialogRequest for the first load, and
     * false uses executeDefaultRequest for a refresh. Only the refresh path ends the XRecyclerView
     * header with refreshComplete, and it does so on both success and failure so the spinner does
     * not stay up. On failure, the server message is shown and the adapter is left untouched.
     */
    private void getData(final boolean isDialog) {
        MyOkHttpUtil<SynergyUserListResponse> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.SYNERGY_USER_LIST, new OnNetResponseListener<SynergyUserListResponse>() {
            @Override
            public void responseSucceed(int code, SynergyUserListResponse result) {
                if (!isDialog) {
                    recyclerview.refreshComplete();
                }
                adapter.setData(result.data);
            }

            @Override
            public void responseFail(int code, String msg) {
                if (!isDialog) {
                    recyclerview.refreshComplete();
                }
                ToastUtil.longToast(activity, msg);
            }
        });

        if (!isDialog) {
            myOkHttpUtil.executeDefaultRequest(SynergyUserListResponse.class);
        } else {
            myOkHttpUtil.executeDialogRequest(SynergyUserListResponse.class);
        }
    }

    /**
     * Only the confirm button triggers synergyUser; the dialog is dismissed after the request has
     * been started.
     */
    private void showSynergyUserDailog(final SynergyUserModel userModel) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("协同确认");
        sweetAlertDialog.setContentText("协同只能同时与1人进行，确定与" + userModel.name + "协同吗？");
        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
        sweetAlertDialog.setCancelText(getString(R.string.cancel));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                synergyUser(userModel);
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Posts consumerId and userId with a progress dialog; success shows a toast and finishes the
     * activity, while failure shows the server message and keeps the list open.
     */
    private void synergyUser(SynergyUserModel userModel) {
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.SYNERGY_USER, new OnNetResponseListener<BaseNetModel>() {
            @Override
            public void responseSucceed(int code, BaseNetModel result) {
                ToastUtil.longToast(activity, "协同成功。");
                finish();
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, msg);
            }
        });
        myOkHttpUtil.addParams("consumerId", customerId);
        myOkHttpUtil.addParams("userId", userModel.id);
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }
}
