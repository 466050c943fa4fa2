/*
 * Shows a customer's appointment summary and lets the user share a link to it by SMS, or through
 * the Umeng share library to the WEIXIN and WEIXIN_CIRCLE targets, or open the synergy user list
 * for that customer. initView reads the customer, the share link and an image link from the
 * launching intent, then starts a background download of the image. The downloaded bitmap travels
 * back through MyHandler, which puts it into imgFloorImage. initData fills the text views from the
 * customer and the logged-in user's type, and initListener routes the four clickable views to
 * onClick, which picks the share target or the next screen.
 */
package com.norteria.activity.measure;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.model.CustomerModel;
import com.norteria.utils.AppUtil;
import com.norteria.utils.BaseHandler;
import com.norteria.utils.DateUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that marks a downloaded bitmap; the download thread sets it as what, and
     * handleMessage acts only on this value.
     */
    public static final int SHOW_HOUSE_IMG = 14;

    @BindView(R.id.txt_share_wechat)
    TextView txtShareWechat;
    @BindView(R.id.txt_share_wxcircle)
    TextView txtShareWxcircle;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_customer_name)
    TextView txtCustomerName;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.txt_synergy)
    TextView txtSynergy;
    @BindView(R.id.txt_share_sms)
    TextView txtShareSms;
    @BindView(R.id.img_floor_image)
    ImageView imgFloorImage;

    /**
     * Customer read from the intent under intent_select_data; initData, onClick and toShare all
     * dereference it, so the launching intent must carry it.
     */
    CustomerModel customerModel;
    /**
     * Link that is shared; toShare refuses to share when it is null or empty.
     */
    String shareUrl;
    String thumbUrl;

    /**
     * Created in initView before the download thread starts, so the thread always has a handler to
     * post to.
     */
    MyHandler mHandler;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        customerModel = (CustomerModel) getIntent().getSerializableExtra("intent_select_data");
        shareUrl = getIntent().getStringExtra("intent_url");
        thumbUrl = getIntent().getStringExtra("intent_image_url");

        mHandler = new MyHandler(this);

        showImage(thumbUrl);

    }

    /**
     * Downloads the image at thumbUrl on a new thread, because network access cannot run on the
     * main thread, and posts the decoded bitmap to mHandler. With no network, only a toast is
     * shown and no thread starts. On an IOException, such as a malformed URL, the stack trace is
     * printed and no message is sent, so the image view keeps whatever the layout gave it.
     */
    private void showImage(String thumbUrl) {
        if (!AppUtil.getInstance(activity).isNetworkAvailable(false)) {
            ToastUtil.longToast(ShareActivity.this, getString(R.string.network_error));
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        URL url = new URL(thumbUrl);
                        URLConnection conn = url.openConnection();
                        conn.connect();
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null when the bytes are not an image; that null is
                        // still sent, and MyHandler skips it.
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        Message message = mHandler.obtainMessage();
                        message.what = SHOW_HOUSE_IMG;
                        message.obj = bitmap;
                        mHandler.sendMessage(message);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    @Override
    public void initData() {
        txtCustomerName.setText("业主：" + customerModel.name);
        txtAddress.setText("详址：" + customerModel.detailedAddress);
        // The appointment time is turned into a Date and formatted with the pattern DateUtil
        // supplies.
        txtTime.setText("预约时间：" + DateUtil.getInstance(activity).getStringByDate(new Date(customerModel.appointmenttime), DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm()));
        // The synergy entry shows only for user types other than 0, 1 and 2: a type of 3 makes it
        // visible, while a type of 1 hides it.
        if (UserUtil.getInstance(activity).getUserInfo().userType != 0 &&
                UserUtil.getInstance(activity).getUserInfo().userType != 1 &&
                UserUtil.getInstance(activity).getUserInfo().userType != 2) {
            txtSynergy.setVisibility(View.VISIBLE);
        } else {
            txtSynergy.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        txtSynergy.setOnClickListener(this);
        txtShareWechat.setOnClickListener(this);
        txtShareWxcircle.setOnClickListener(this);
        txtShareSms.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.ac_share;
    }


    /**
     * On API 23 and above, asks at runtime for the listed permissions under request code 123;
     * below that, nothing is requested.
     */
    private void getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, permissions, 123);
        }
    }


    /**
     * Synergy opens SynergyUserListActivity with the customer's id; each share view first requests
     * permissions and then calls toShare with its matching SHARE_MEDIA value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_synergy:
                Intent intent = new Intent(activity, SynergyUserListActivity.class);
                intent.putExtra("intent_customer_id", customerModel.id);
                startActivity(intent);
                break;
            case R.id.txt_share_wechat:
                getPermission();
                toShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.txt_share_wxcircle:
                getPermission();
                toShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.txt_share_sms:
                getPermission();
                toShare(SHARE_MEDIA.SMS);
                break;
        }
    }

    /**
     * Three outcomes: a missing link only shows a toast; SMS passes a text built from the
     * customer's name and the link to AppUtil.sendSMS, addressed to the customer's mobile; any
     * other target builds a UMWeb card whose thumbnail is the launcher icon, not the downloaded
     * image, and shares it. The listener reports success, failure with the error message, or
     * cancellation as toasts.
     */
    private void toShare(SHARE_MEDIA share_media) {

        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtil.longToast(activity, "分享的url不存在。");
        } else if (share_media == SHARE_MEDIA.SMS) {
            String smsContent = "【三维家易量尺】" + customerModel.name + "量房档案：" + shareUrl;
            AppUtil.getInstance(activity).sendSMS(customerModel.mobile, smsContent);
        } else {
            UMImage thumb = new UMImage(activity, R.mipmap.ic_launcher);
            UMWeb umShareWeb = new UMWeb(shareUrl);
            umShareWeb.setTitle("【三维家易量尺】");
            umShareWeb.setThumb(thumb);
            umShareWeb.setDescription(customerModel.name + "量房档案");
            ShareAction shareAction = new ShareAction(activity);
            shareAction.setPlatform(share_media);
            shareAction.withMedia(umShareWeb);
            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    ToastUtil.longToast(activity, "分享成功。");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    ToastUtil.longToast(activity, "分享失败了," + throwable.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    ToastUtil.longToast(activity, "分享取消了。");
                }
            }).share();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so the share library receives what the target app
        // returns and can fire the listener set in toShare.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies posted messages to the activity's views; SHOW_HOUSE_IMG sets imgFloorImage only when
     * the bitmap is non-null, and other codes are ignored.
     */
    static class MyHandler extends BaseHandler<ShareActivity> {

        public MyHandler(ShareActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(ShareActivity reference, Message msg) {
            switch (msg.what) {
                case SHOW_HOUSE_IMG:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        reference.imgFloorImage.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
