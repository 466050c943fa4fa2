/*
 * Shows one customer's details fetched from the server by the id in the launching intent, and lets
 * the user edit, delete, call, text, locate on a map or start measuring that customer. getData
 * runs on every onResume and on each local "action_refresh_head" broadcast. It stores the result
 * in customerModel and redraws through showData, and most click handlers read that shared model
 * and do nothing or toast while it is null. Deletion goes through a confirm dialog. When the
 * customer has a measureId, MJSdk deletes a house first and MyHandler then deletes the customer on
 * the server. A sliding contact panel with a backdrop is opened and closed by two animation
 * methods guarded by isAnimationRuning.
 */
package com.norteria.activity.customer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalreza.lib.MJSdk;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.activity.house.ShowCommunityMapActivity;
import com.norteria.activity.measure.MeasureInfoActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.CommunityModel;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerInfoResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.BaseHandler;
import com.norteria.utils.DateUtil;
import com.norteria.utils.LogUtil;
import com.norteria.utils.ToastUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_customer_id)
    TextView txtCustomerId;

    @BindView(R.id.layout_user)
    LinearLayout layoutUser;
    @BindView(R.id.layout_favorite)
    LinearLayout layoutFavorite;

    @BindView(R.id.txt_community)
    TextView txtCommunity;
    @BindView(R.id.layout_community)
    LinearLayout layoutCommunity;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_phone)
    TextView txtPhone;
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_remark)
    TextView txtRemark;

    @BindView(R.id.txt_infostate)
    TextView txtInfostate;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.btn_go_measure)
    Button btnGoMeasure;

    @BindView(R.id.view_contact_customer_transparent)
    View viewContactCustomerTransparent;
    @BindView(R.id.btn_call_phone)
    Button btnCallPhone;
    @BindView(R.id.btn_send_sms)
    Button btnSendSms;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.layout_contact_customer)
    LinearLayout layoutContactCustomer;

    /**
     * Request code for the edit screen started from the top-right icon.
     */
    private final int EDIT_CUSTOMER_CODE = 1;
    /**
     * Message codes posted to MyHandler after the MJSdk house deletion succeeds (15) or fails
     * (25); they are static so the static nested handler can read them.
     */
    public static final int DEL_HOUSE_WHAT = 15;
    public static final int DEL_HOUSE_FAIL_WHAT = 25;

    private MyHandler mHandler;
    /**
     * True while a contact-panel slide is between its start and end callbacks; open and close both
     * return early while it is set, so taps during the 300 ms slide are ignored.
     */
    private boolean isAnimationRuning;

    /**
     * Latest customer from getData; null until the first successful response, and replaced on
     * every refetch.
     */
    private CustomerModel customerModel;
    /**
     * Read from the "intent_customer_id" extra; sent as the "id" of the info request, passed to
     * MJSdk.deleteHouse and forwarded to the favorites screen.
     */
    private String customerId;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public Activity getContext() {
        return CustomerInfoActivity.this;
    }

    @Override
    public void initView() {
        txtTitle.setText("详细资料");
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.ic_edit_gray);
    }

    @Override
    public void initData() {
        mHandler = new MyHandler(this);

        customerId = getIntent().getStringExtra("intent_customer_id");

        isAnimationRuning = false;

        // Registered here and unregistered in onDestroy. A local "action_refresh_head" broadcast
        // from elsewhere makes this screen refetch the customer.
        myBroadcastReceiver = new MyBroadcastReceiver();
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, new IntentFilter("action_refresh_head"));
    }

    @Override
    protected void onResume() {
        // Fetching here rather than once means the details reload after returning from the edit,
        // measure or map screens.
        super.onResume();
        getData();
    }

    @Override
    public void initListener() {
        imgLeft.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        layoutCommunity.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        layoutFavorite.setOnClickListener(this);

        btnCallPhone.setOnClickListener(this);
        btnSendSms.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        viewContactCustomerTransparent.setOnClickListener(this);

        btnGoMeasure.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.ac_customer_info;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                toFinish();
                break;
            case R.id.img_right:
                // The whole model is passed as the "intent_select_data" extra, so editing needs a
                // loaded model.
                if (customerModel != null) {
                    Intent intent = new Intent(activity, EditCustomerActivity.class);
                    intent.putExtra("intent_select_data", customerModel);
                    startActivityForResult(intent, EDIT_CUSTOMER_CODE);
                } else {
                    ToastUtil.longToast(activity, "客户信息为空，无法修改客户，请退出后再试。");
                }
                break;
            case R.id.btn_cancel:
                closeContactCustomerAnimation();
                break;
            case R.id.btn_delete:
                // Null and empty-id checks happen inside showDeleteCustomerDailog, which toasts
                // when they fail.
                showDeleteCustomerDailog(customerModel);
                break;
            case R.id.layout_community:
                if (customerModel != null) {
                    Intent intent = new Intent(activity, ShowCommunityMapActivity.class);
                    // The customer's fields are copied into a CommunityModel for the map screen:
                    // address becomes the community name, detailedAddress the community address,
                    // plus latitude and longitude.
                    CommunityModel communityModel = new CommunityModel();
                    communityModel.communityName = customerModel.address;
                    communityModel.communityAddress = customerModel.detailedAddress;
                    communityModel.latitude = customerModel.latitude;
                    communityModel.longitude = customerModel.longitude;
                    intent.putExtra("intent_select_community", communityModel);
                    startActivity(intent);
                }
                break;
            case R.id.btn_go_measure:
                if (customerModel == null) {
                    ToastUtil.longToast(activity, "客户信息为空，无法进入量尺页，请退出后再试。");
                    // Returns out of onClick instead of breaking; nothing follows the switch, so
                    // the effect is the same.
                    return;
                }
                Intent intent = new Intent(activity, MeasureInfoActivity.class);
                intent.putExtra("intent_select_data", customerModel);
                startActivity(intent);
                break;
            case R.id.layout_phone:
                if (customerModel != null) {
                    // Toggles the contact panel, using its current visibility to choose open or
                    // close.
                    if (layoutContactCustomer.getVisibility() != View.VISIBLE) {
                        openContactCustomerAnimation();
                    } else {
                        closeContactCustomerAnimation();
                    }
                }
                break;
            case R.id.view_contact_customer_transparent:
                closeContactCustomerAnimation();
                break;
            case R.id.layout_favorite:
                Intent intent1 = new Intent(activity, FavoriteListActivity.class);
                // Uses customerId rather than the model, so the favorites list opens even before
                // the details have loaded.
                intent1.putExtra("intent_customer_id", customerId);
                startActivity(intent1);
                break;
            case R.id.btn_call_phone:
                // The panel is closed first, then the dial action uses the model's name and mobile
                // number.
                closeContactCustomerAnimation();
                AppUtil.getInstance(activity).callPhone(customerModel.name, customerModel.mobile);
                break;
            case R.id.btn_send_sms:
                closeContactCustomerAnimation();
                AppUtil.getInstance(activity).sendSMS(customerModel.mobile, "");
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then picks the delete path. A customer with an empty measureId is
     * deleted on the server at once; otherwise the MJSdk house is deleted first and MyHandler
     * finishes the job. The parameter shadows the field, and onClick passes the field itself.
     */
    private void showDeleteCustomerDailog(final CustomerModel customerModel) {
        if (customerModel != null && !TextUtils.isEmpty(customerModel.id)) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("删除确认");
            sweetAlertDialog.setContentText("客户删除后无法恢复，确定删除？");
            sweetAlertDialog.setConfirmText(getString(R.string.confirm));
            sweetAlertDialog.setCancelText(getString(R.string.cancel));
            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    if (TextUtils.isEmpty(customerModel.measureId)) {
                        deleteCustomer(customerModel);
                    } else {
                        deleteSDKHouse();
                    }
                    sDialog.dismiss();
                }
            });
            sweetAlertDialog.show();
        } else {
            ToastUtil.longToast(activity, "客户信息为空，无法删除，请退出后再试。");
        }
    }

    /**
     * 删除SDK中的户型信息
     */
    private void deleteSDKHouse() {
        // The callback's JSON decides the next step. optInt returns 0 when errorCode is absent, so
        // a reply without it counts as success: measureId is cleared and DEL_HOUSE_WHAT is posted.
        // Any other code posts DEL_HOUSE_FAIL_WHAT with a bundle text such as the failure label
        // followed by "，" and the errorMessage when one is present. If result is not valid JSON,
        // the exception is only printed and no message is posted, so the customer stays undeleted.
        MJSdk.deleteHouse(customerId, "contractNo", new MJSdk.CallBackToAppListener() {
            @Override
            public void onEvent(String result) {
                LogUtil.debug("getHouseFileId onEvent= " + result);
                try {
                    JSONObject jobj = new JSONObject(result);
                    int code = jobj.optInt("errorCode");
                    String message = jobj.optString("errorMessage");

                    // Work continues in MyHandler.handleMessage rather than inside this SDK
                    // callback.
                    final Message msg = mHandler.obtainMessage();
                    if (code == 0) {
                        customerModel.measureId = "";
                        msg.what = DEL_HOUSE_WHAT;
                    } else {
                        msg.what = DEL_HOUSE_FAIL_WHAT;
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "删除客户失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                        msg.setData(bundle);
                    }
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 删除客户
     */
    private void deleteCustomer(CustomerModel customerModel) {
        // Sends the customer id to the delete endpoint. On success it toasts, sends a local
        // "action_refresh_measure" broadcast so listening screens can reload, and closes this
        // screen. On failure the server message is toasted and the screen stays open.
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.DELETE_CUSTOMER, new OnNetResponseListener<BaseNetModel>() {
            @Override
            public void responseSucceed(int code, BaseNetModel netModel) {
                ToastUtil.longToast(activity, "删除客户成功");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_refresh_measure"));
                finish();
            }

            @Override
            public void responseFail(int code, String message) {
                ToastUtil.longToast(activity, message);
            }
        });
        myOkHttpUtil.addParams("id", customerModel.id);
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }

    /**
     * 获取客户信息
     */
    private void getData() {
        // On success the response's data replaces customerModel and the views are redrawn; on
        // failure the old model and views are kept and only a toast is shown.
        MyOkHttpUtil<CustomerInfoResponse> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.CUSTOMER_INFO, new OnNetResponseListener<CustomerInfoResponse>() {
            @Override
            public void responseSucceed(int code, CustomerInfoResponse response) {
                customerModel = response.data;
                showData();
            }

            @Override
            public void responseFail(int code, String message) {
                ToastUtil.longToast(activity, message);
            }
        });
        myOkHttpUtil.addParams("id", customerId);
        myOkHttpUtil.executeDialogRequest(CustomerInfoResponse.class);
    }

    /**
     * Does nothing when customerModel is null, so a response with no data leaves the previous
     * display in place.
     */
    private void showData() {
        if (customerModel != null) {
            txtName.setText(TextUtils.isEmpty(customerModel.name) ? "-" : customerModel.name);
            // The customer id line always shows "-"; customerId itself is never displayed.
            txtCustomerId.setText("-");
            // Only an exact match of the sex string picks the gentleman icon; any other value,
            // null included, falls to the lady icon.
            if (TextUtils.equals(customerModel.sex, "男")) {
                imgHead.setImageResource(R.mipmap.ic_head_gentleman);
            } else {
                imgHead.setImageResource(R.mipmap.ic_head_lady);
            }
            txtCommunity.setText("楼盘：" + (TextUtils.isEmpty(customerModel.address) ? "" : customerModel.address));
            txtAddress.setText("详址：" + (TextUtils.isEmpty(customerModel.detailedAddress) ? "" : customerModel.detailedAddress));
            txtPhone.setText("电话：" + (TextUtils.isEmpty(customerModel.mobile) ? "" : customerModel.mobile));
            String timeStr = "";
            // appointmenttime goes into new Date(long), so it is read as epoch milliseconds; 0 or
            // a negative value leaves the time blank after the label.
            if (customerModel.appointmenttime > 0) {
                timeStr = DateUtil.getInstance(activity).getStringByDate(new Date(customerModel.appointmenttime), DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());
            }
            txtTime.setText("预约时间：" + timeStr);
            txtRemark.setText(TextUtils.isEmpty(customerModel.remarks) ? "" : customerModel.remarks);

            // infostate 1 shows the measure button, and lfstate then picks the label. For example,
            // infostate 1 with lfstate 2 shows the measured label on custom_button. Any infostate
            // other than 1 shows the incomplete-info label and hides the button.
            if (customerModel.infostate == 1) {
                btnGoMeasure.setVisibility(View.VISIBLE);
                if (customerModel.lfstate == 1) {
                    txtInfostate.setText("待量尺");
                    txtInfostate.setBackgroundResource(R.drawable.orange_button_background);
                } else {
                    txtInfostate.setText("已量尺");
                    txtInfostate.setBackgroundResource(R.drawable.custom_button);
                }
            } else {
                txtInfostate.setText("待完善资料");
                txtInfostate.setBackgroundResource(R.drawable.orange_button_background);
                btnGoMeasure.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打开联系客户动画
     */
    private void openContactCustomerAnimation() {
        // Fades the backdrop in and slides the panel up from one full panel height below (Y from
        // 1.0 to 0.0 of its own height) over 300 ms. Both views become VISIBLE before the
        // animations run, so getVisibility reports the open state immediately.
        if (!isAnimationRuning) {
            layoutContactCustomer.clearAnimation();
            viewContactCustomerTransparent.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            viewContactCustomerTransparent.setAnimation(alphaAnimation);
            viewContactCustomerTransparent.setVisibility(View.VISIBLE);
            layoutContactCustomer.setVisibility(View.VISIBLE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0F);
            // With fill-after off, the panel returns to its laid-out position once the slide ends.
            translateAnimation.setFillAfter(false);
            translateAnimation.setDuration(300);
            layoutContactCustomer.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    isAnimationRuning = true;
                }

                public void onAnimationEnd(Animation animation) {
                    isAnimationRuning = false;
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * 关闭联系客户动画
     */
    private void closeContactCustomerAnimation() {
        // Mirrors the open animation: the backdrop fades out and the panel slides down by its own
        // height. GONE is set at once, so toFinish and the phone row treat the panel as closed
        // immediately.
        if (!isAnimationRuning) {
            layoutContactCustomer.clearAnimation();
            viewContactCustomerTransparent.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            viewContactCustomerTransparent.setAnimation(alphaAnimation);
            viewContactCustomerTransparent.setVisibility(View.GONE);
            layoutContactCustomer.setVisibility(View.GONE);
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0F);
            translateAnimation.setFillAfter(false);
            translateAnimation.setDuration(300);
            layoutContactCustomer.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    isAnimationRuning = true;
                }

                public void onAnimationEnd(Animation animation) {
                    isAnimationRuning = false;
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed and routed through toFinish, so while the contact panel is
        // open, back closes the panel instead of the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void toFinish() {
        // Closes the contact panel if it is showing; only a press with the panel hidden finishes
        // the activity.
        if (layoutContactCustomer.getVisibility() == View.VISIBLE) {
            closeContactCustomerAnimation();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late MJSdk result from calling deleteCustomer after
        // the screen is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 刷新广播
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered for this action only; the check repeats that filter
            // before refetching.
            if (intent.getAction().equals("action_refresh_head")) {
                getData();
            }
        }
    }

    /**
     * Being static, it holds no implicit reference to the activity; handleMessage receives the
     * activity as reference.
     */
    static class MyHandler extends BaseHandler<CustomerInfoActivity> {
        public MyHandler(CustomerInfoActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(CustomerInfoActivity reference, Message msg) {
            // Both outcomes go on to delete the customer on the server; on success measureId has
            // already been cleared.
            switch (msg.what) {
                case DEL_HOUSE_WHAT://户型删除成功，再删除客户
                    reference.deleteCustomer(reference.customerModel);
                    break;
                case DEL_HOUSE_FAIL_WHAT://户型删除失败，仍删除客户
                    reference.deleteCustomer(reference.customerModel);
                    break;
            }
        }
    }
}
