/*
 * Collects a new customer's name, phone, community, address, appointment time, remark and gender,
 * then posts them to NetConstant.ADD_CUSTOMER. The community comes back from
 * SelectCommunityActivity through onActivityResult, which fills the community text and prefills
 * the address; after that, the icon beside the community clears the choice. The appointment time
 * starts at the current time and is changed through a CustomDatePicker that reaches up to a year
 * ahead. submit validates the fields in a fixed order and, on success, sends a local
 * "action_refresh_measure" broadcast and closes the screen.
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
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.DateUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.view.CustomDatePicker;

import java.util.Calendar;
import java.util.Date;

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.txt_community)
    TextView txtCommunity;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_address)
    EditText editAddress;
    @BindView(R.id.edit_remark)
    EditText editRemark;
    @BindView(R.id.img_community_icon)
    ImageView imgCommunityIcon;
    @BindView(R.id.rb_gentleman)
    RadioButton rbGentleman;
    @BindView(R.id.rb_lady)
    RadioButton rbLady;
    @BindView(R.id.edit_name)
    EditText editName;

    private CustomDatePicker customDatePicker;
    /**
     * Selected community; null until a selection returns, and null again after the icon clears it.
     * submit sends the address and coordinates only when it is non-null.
     */
    private CommunityModel communityModel;

    /**
     * Request code matched in onActivityResult for the community picker.
     */
    private final int SELECT_COMMUNITY_CODE = 1;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("新增客户");
        txtRight.setText("完成");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setTextColor(getResources().getColor(R.color.color_primary));
        // Address and remark are capped at 255 characters as the user types.
        editAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
        editRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(255)});
    }

    @Override
    public void initData() {
        // The field starts at the current time in the same format the picker uses, so a form left
        // untouched still sends an appointment time.
        String dateStr = DateUtil.getInstance(activity).getStringByDate(new Date(), DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());
        txtTime.setText(dateStr);
        initTime();
    }

    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Only year, month and day change, so the end keeps the current time of day. A leap day
        // rolls into the next month because Calendar is lenient by default.
        calendar.set(year + 1, month, day);
        String endDate = DateUtil.getInstance(activity).getStringByDate(calendar.getTime(), DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());
        // The selectable range runs from the fixed start to endDate, and the picked value replaces
        // the text in txtTime.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                txtTime.setText(time);
            }
        }, "2018-01-01 00:00", endDate);
        customDatePicker.showSpecificTime(true); // 显示时和分
        customDatePicker.setIsLoop(false); // 不允许循环滚动
    }

    @Override
    public void initListener() {
        txtRight.setOnClickListener(this);
        txtCommunity.setOnClickListener(this);
        txtTime.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field has text.
                if (TextUtils.isEmpty(s.toString())) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                submit();
                break;
            case R.id.img_clear:
                editPhone.setText("");
                break;
            case R.id.txt_community:
                final Intent intent = new Intent(activity, SelectCommunityActivity.class);
                startActivityForResult(intent, SELECT_COMMUNITY_CODE);
                break;
            case R.id.img_community_icon:
                // Works as a clear button only after a community was chosen; when the text is
                // empty, the click does nothing.
                if (!txtCommunity.getText().toString().isEmpty()) {
                    txtCommunity.setText("");
                    communityModel = null;
                    imgCommunityIcon.setImageResource(R.mipmap.ic_customer_community);
                }
                break;
            case R.id.txt_time:
                String time = ((TextView) v).getText().toString();
                // The picker opens at the shown time, or at the current time if the field is
                // empty.
                if (TextUtils.isEmpty(time)) {
                    time = DateUtil.getInstance(activity).getStringByDate(new Date(), DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());
                }
                customDatePicker.show(time);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the form unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case SELECT_COMMUNITY_CODE:
                    // The extra is read under "intent_select_community"; if it is absent, the
                    // getter returns null and the next line throws.
                    communityModel = (CommunityModel) data.getSerializableExtra("intent_select_community");
                    txtCommunity.setText(communityModel.communityName);
                    editAddress.setText(communityModel.communityAddress);
                    // The delete icon marks that the next tap on it clears the selection.
                    imgCommunityIcon.setImageResource(R.mipmap.ic_delete);
                    // Posted with a delay so the focus change runs after this callback returns; it
                    // then moves the cursor to the end of the prefilled address.
                    editAddress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editAddress.requestFocus();
                            editAddress.setSelection(editAddress.getText().length());
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    }

    private void submit() {
        // The first failing check shows its toast and stops. The order is: name, phone present,
        // phone format via isMobileNO, then community text.
        if (editName.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入客户姓名");
        } else if (editPhone.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入客户电话");
        } else if (!AppUtil.getInstance(activity).isMobileNO(editPhone.getText().toString())) {
            ToastUtil.longToast(activity, "请输入11位的手机号码");
        } else if (txtCommunity.getText().toString().isEmpty()) {
            ToastUtil.longToast(activity, "请输入客户楼盘");
        } else {
            final MyOkHttpUtil<BaseNetModel> okHttpUtil = new MyOkHttpUtil<BaseNetModel>(activity, NetConstant.ADD_CUSTOMER, new OnNetResponseListener<BaseNetModel>() {
                @Override
                public void responseSucceed(int statusCode, BaseNetModel model) {
                    ToastUtil.longToast(activity, "新增客户成功。");
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_refresh_measure"));
                    finish();
                }

                @Override
                public void responseFail(int statusCode, String msg) {
                    ToastUtil.longToast(activity, msg);
                }
            });
            okHttpUtil.addParams("name", editName.getText().toString());
            okHttpUtil.addParams("mobile", editPhone.getText().toString());
            okHttpUtil.addParams("detailedAddress", editAddress.getText().toString());
            if (!txtTime.getText().toString().isEmpty()) {
                // The picker's minute-precision text gets seconds appended, so a time shown as
                // "14:30" is sent as "14:30:00".
                okHttpUtil.addParams("appointmenttime", txtTime.getText().toString() + ":00");
            }
            okHttpUtil.addParams("remarks", editRemark.getText().toString());

            if (communityModel != null) {
                okHttpUtil.addParams("address", communityModel.communityName);
                // Coordinates are sent as strings by concatenating them with "".
                okHttpUtil.addParams("latitude", communityModel.latitude + "");
                okHttpUtil.addParams("longitude", communityModel.longitude + "");
            }
            // Any state other than rbGentleman checked, including neither button checked, sends
            // "女".
            okHttpUtil.addParams("sex", rbGentleman.isChecked() ? "男" : "女");
            okHttpUtil.executeDialogRequest(BaseNetModel.class);
        }
    }
}
