/*
 * Lets the user edit an existing customer, passed in as a serialized CustomerModel, and sends the
 * changes to the edit-customer endpoint. initData reads the model and fills in the form. The click
 * handler routes to the community picker, the date-time picker, the phone clear button and submit,
 * and onActivityResult stores the picked community in communityModel. submit checks the form in a
 * fixed order. On success it broadcasts the same refresh action the customer list listens for,
 * returns RESULT_OK and closes.
 */
package com.norteria.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.activity.house.SelectCommunityActivity;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.CommunityModel;
import com.norteria.model.CustomerModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.DateUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.view.CustomDatePicker;

import java.util.Calendar;
import java.util.Date;

public class EditCustomerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.edit_name)
    EditText editName;
    @BindView(R.id.rb_gentleman)
    RadioButton rbGentleman;
    @BindView(R.id.rb_lady)
    RadioButton rbLady;
    @BindView(R.id.txt_community)
    TextView txtCommunity;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.edit_address)
    EditText editAddress;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.edit_remark)
    EditText editRemark;
    @BindView(R.id.img_community_icon)
    ImageView imgCommunityIcon;

    /**
     * Request code for the community picker, matched in onActivityResult.
     */
    private final int SELECT_COMMUNITY_CODE = 1;
    /**
     * Set only when a community is picked and cleared by the community icon. While it is null,
     * submit sends no address or coordinates.
     */
    private CommunityModel communityModel;
    private CustomDatePicker customDatePicker;
    /**
     * The customer being edited, read from the intent_select_data extra. Its id identifies the
     * record in submit.
     */
    private CustomerModel customerModel;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("编辑客户");
        txtRight.setText("完成");
        txtRight.setTextColor(getResources().getColor(R.color.color_primary));
        txtRight.setVisibility(View.VISIBLE);
        // Address and remark input is capped at 255 characters.
        editAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        editRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
    }

    @Override
    public void initData() {
        customerModel = (CustomerModel) getIntent().getSerializableExtra("intent_select_data");
        initTime();
        getData();
    }

    /**
     * Builds the appointment picker, whose range ends one year after the current day at the same
     * month and day. Picked values are written to txtTime as text.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(currentYear + 1, month, dayOfMonth);
        String endDate = DateUtil.getInstance(activity).getStringByDate(calendar.getTime(),
                DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                txtTime.setText(time);
            }
        }, "2018-01-01 00:00", endDate);
        customDatePicker.showSpecificTime(true);
        customDatePicker.setIsLoop(false);
    }

    private void getData() {
        if (customerModel != null) {
            // An empty name is shown as "-", which passes the non-empty check in submit and is
            // then sent as the name.
            editName.setText(TextUtils.isEmpty(customerModel.name) ? "-" : customerModel.name);
            // Only the value "男" selects the gentleman button, and any other value, including
            // null, selects the lady button.
            if (TextUtils.equals(customerModel.sex, "男")) {
                rbGentleman.setChecked(true);
            } else {
                rbLady.setChecked(true);
            }
            // A stored address is shown in the community field with the delete icon, but
            // communityModel stays null, so an unchanged address is not resent by submit.
            if (!TextUtils.isEmpty(customerModel.address)) {
                txtCommunity.setText(customerModel.address);
                imgCommunityIcon.setImageResource(R.mipmap.ic_delete);
            } else {
                imgCommunityIcon.setImageResource(R.mipmap.ic_customer_community);
            }
            editAddress.setText(customerModel.detailedAddress);
            editPhone.setText(customerModel.mobile);
            // appointmenttime is read as epoch milliseconds, and zero or a negative value leaves
            // the time field empty.
            if (customerModel.appointmenttime > 0) {
                txtTime.setText(DateUtil.getInstance(activity).
                        getStringByDate(new Date(customerModel.appointmenttime),
                                DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm()));
            }
            editRemark.setText(customerModel.remarks);
        }
    }

    @Override
    public void initListener() {
        txtRight.setOnClickListener(this);
        txtCommunity.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the phone field has text.
                if (TextUtils.isEmpty(editable.toString())) {
                    imgClear.setVisibility(View.GONE);
                } else {
                    imgClear.setVisibility(View.VISIBLE);
                }
            }
        });
        imgCommunityIcon.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.ac_add_customer;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                submit();
                break;
            case R.id.txt_community:
                Intent intent = new Intent(activity, SelectCommunityActivity.class);
                startActivityForResult(intent, SELECT_COMMUNITY_CODE);
                break;
            case R.id.txt_time:
                // The picker opens at the time already shown, or at the current time when the
                // field is empty.
                String timeStr = ((TextView) view).getText().toString();
                if (TextUtils.isEmpty(timeStr)) {
                    timeStr = DateUtil.getInstance(activity).getStringByDate(new Date(),
                            DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());
                }
                customDatePicker.show(timeStr);
                break;
            case R.id.img_clear:
                editPhone.setText("");
                break;
            case R.id.img_community_icon:
                // With a community shown, the icon acts as delete: it empties the field, drops
                // communityModel and restores the community icon. With the field empty it does
                // nothing.
                if (!txtCommunity.getText().toString().isEmpty()) {
                    txtCommunity.setText("");
                    communityModel = null;
                    imgCommunityIcon.setImageResource(R.mipmap.ic_customer_community);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are applied only for RESULT_OK with data, so a cancelled picker leaves the form
        // unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_COMMUNITY_CODE:
                    communityModel = (CommunityModel) data.getSerializableExtra("intent_select_community");
                    txtCommunity.setText(communityModel.communityName);
                    // The picked community's address overwrites the detailed-address field, which
                    // is focused after 100 ms with the cursor placed at its end.
                    editAddress.setText(communityModel.communityAddress);
                    imgCommunityIcon.setImageResource(R.mipmap.ic_delete);
                    editAddress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editAddress.requestFocus();
                            editAddress.setSelection(editAddress.getText().length());
                        }
                    }, 100);
                    break;
                default:
            }
        }
    }

    private void submit() {
        // Checks run in order, and the first failure toasts its message and stops: empty name,
        // empty phone, phone rejected by isMobileNO, then empty community.
        if (editName.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入客户姓名");
        } else if (editPhone.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入客户电话");
        } else if (!AppUtil.getInstance(activity).isMobileNO(editPhone.getText().toString())) {
            ToastUtil.longToast(activity, "请输入11位的手机号码");
        } else if (txtCommunity.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入客户楼盘");
        } else {
            MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<BaseNetModel>(
                    activity, NetConstant.EDIT_CUSTOMER, new OnNetResponseListener<BaseNetModel>() {
                @Override
                public void responseSucceed(int code, BaseNetModel result) {
                    ToastUtil.longToast(activity, "修改成功。");
                    // This broadcast makes CustomerListFragment reload page 1 of its current tab
                    // before this screen finishes.
                    LocalBroadcastManager.getInstance(activity).
                            sendBroadcast(new Intent("action_refresh_measure"));
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void responseFail(int code, String msg) {
                    ToastUtil.longToast(activity, msg);
                }
            });
            myOkHttpUtil.addParams("id", customerModel.id);
            myOkHttpUtil.addParams("name", editName.getText().toString());
            myOkHttpUtil.addParams("mobile", editPhone.getText().toString());
            myOkHttpUtil.addParams("detailedAddress", editAddress.getText().toString());
            // The time is optional. Minute-precision picker text gets ":00" appended for seconds,
            // so a value ending in 09:30 is sent ending in 09:30:00.
            if (!txtTime.getText().toString().isEmpty()) {
                myOkHttpUtil.addParams("appointmenttime", txtTime.getText().toString() + ":00");
            }
            if (communityModel != null) {
                myOkHttpUtil.addParams("address", communityModel.communityName);
                myOkHttpUtil.addParams("latitude", communityModel.latitude + "");
                myOkHttpUtil.addParams("longitude", communityModel.longitude + "");
            }
            myOkHttpUtil.addParams("remarks", editRemark.getText().toString());
            // Sex is sent from the gentleman button's state, so when neither button is checked the
            // lady value is sent.
            myOkHttpUtil.addParams("sex", rbGentleman.isChecked() ? "男" : "女");
            myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
        }
    }
}
