/*
 * Shows one customer's measuring job and drives the measuring SDK from it. The customer arrives as
 * a serialized CustomerModel; initView fills the header and sizes the grid tiles, and initData
 * creates the handler and syncs the house data when the customer already has a measureId. Most SDK
 * callbacks and the image download thread report by posting a Message to MyHandler, and
 * handleMessage chains the next step: a finished sync leads to shareInfo, then showImage, then the
 * floor plan bitmap. customerModel, thumbUrl and shareUrl are shared between these steps and the
 * click handlers, and mHandler must exist before any SDK call that posts to it.
 */
package com.norteria.activity.measure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jalreza.lib.MJSdk;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalreza.bluetooth.MeasureDevice;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.CustomerModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.BaseHandler;
import com.norteria.utils.DateUtil;
import com.norteria.utils.LogUtil;
import com.norteria.utils.MJUtil;
import com.norteria.utils.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 量尺信息
 */
public class MeasureInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The view fields below are assigned by MeasureInfoActivity_ViewBinding from ac_measure_info
     * and set to null again by its unbind.
     */
    @BindView(R.id.img_floor_image)
    ImageView imgFloorImage;
    @BindView(R.id.txt_customer_name)
    TextView txtCustomerName;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_time)
    TextView txtTime;
    @BindView(R.id.img_measure_state)
    ImageView imgMeasureState;

    @BindView(R.id.layout_sketch)
    LinearLayout layoutSketch;
    @BindView(R.id.layout_aerial_view)
    LinearLayout layoutAerialView;
    @BindView(R.id.layout_roam)
    LinearLayout layoutRoam;
    @BindView(R.id.layout_photo)
    LinearLayout layoutPhoto;
    @BindView(R.id.layout_net_rendering)
    RelativeLayout layoutNetRendering;
    @BindView(R.id.layout_other)
    LinearLayout layoutOther;

    /**
     * Message what codes shared by the SDK callbacks, the download thread and MyHandler;
     * CREATE_MEASURE_END and EDIT_MEASURE_END have no case in handleMessage, so those messages are
     * ignored.
     */
    public static final int CREATE_HOUSE_WHAT = 10;
    public static final int EDIT_HOUSE_WHAT = 11;
    public static final int CREATE_MEASURE_END = 12;
    public static final int EDIT_MEASURE_END = 13;
    public static final int SHOW_HOUSE_IMG = 14;
    public static final int SYNC_HOUSE_WHAT = 15;
    public static final int CREATE_HOUSE_FAIL_WHAT = 20;
    public static final int EDIT_HOUSE_FAIL_WHAT = 21;
    public static final int SYNC_HOUSE_FAIL_WHAT = 25;
    /**
     * Created in initData, not at construction, so it is null until then; syncHouse,
     * createOrEditHouse and showImage all post to it.
     */
    private MyHandler mHandler;
    /**
     * Customer being shown, read from the intent in initView; an empty measureId means no house
     * exists yet, and createOrEditHouse and measureEnd change measureId and lfstate on this same
     * object.
     */
    CustomerModel customerModel;
    /**
     * Created lazily by showProgress and reused for every later sync.
     */
    private SweetAlertDialog progress;
    int tileHeight;
    /**
     * Set only by shareInfo after a successful sync; until then it is null, and the Other tile
     * passes that null to ShareActivity.
     */
    String thumbUrl;
    /**
     * Rebuilt on each tap of the Other tile.
     */
    String shareUrl;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        // The caller must put a CustomerModel under intent_select_data; every line below and most
        // methods read its fields.
        customerModel = (CustomerModel) getIntent().getSerializableExtra("intent_select_data");
        // An empty or null name or address is shown as "-".
        String customerName = TextUtils.isEmpty(customerModel.name) ? "-" : customerModel.name;
        String address = TextUtils.isEmpty(customerModel.detailedAddress) ? "-" : customerModel.detailedAddress;
        txtAddress.setText("地址：" + address);
        txtCustomerName.setText("姓名：" + customerName);
        // appointmenttime is given to Date as epoch milliseconds and printed with DateUtil's
        // year-to-minute format.
        txtTime.setText("预约时间：" + DateUtil.getInstance(activity)
                .getStringByDate(new Date(customerModel.appointmenttime)
                        , DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm()));
        // lfstate 1 shows the not-measured icon and 3 the measured icon; any other value keeps the
        // icon set in the layout.
        if (customerModel.lfstate == 1) {//展示量房信息
            imgMeasureState.setImageResource(R.mipmap.ic_not_measure);
        } else if (customerModel.lfstate == 3) {
            imgMeasureState.setImageResource(R.mipmap.ic_is_measure);
        }

        //计算布局的高度 height = (screenWidth - 2)/3
        tileHeight = (AppUtil.getInstance(activity).getDisplayWidth() - 2) / 3;

        // The cast requires each tile's parent to be the support GridLayout; all six tiles get the
        // same tileHeight.
        GridLayout.LayoutParams sketchParams = (GridLayout.LayoutParams) layoutSketch.getLayoutParams();
        sketchParams.height = tileHeight;
        layoutSketch.setLayoutParams(sketchParams);

        GridLayout.LayoutParams aerialViewParams = (GridLayout.LayoutParams) layoutAerialView.getLayoutParams();
        aerialViewParams.height = tileHeight;
        layoutAerialView.setLayoutParams(aerialViewParams);

        GridLayout.LayoutParams roamParams = (GridLayout.LayoutParams) layoutRoam.getLayoutParams();
        roamParams.height = tileHeight;
        layoutRoam.setLayoutParams(roamParams);

        GridLayout.LayoutParams photoParams = (GridLayout.LayoutParams) layoutPhoto.getLayoutParams();
        photoParams.height = tileHeight;
        layoutPhoto.setLayoutParams(photoParams);

        GridLayout.LayoutParams netRenderingParams = (GridLayout.LayoutParams) layoutNetRendering.getLayoutParams();
        netRenderingParams.height = tileHeight;
        layoutNetRendering.setLayoutParams(netRenderingParams);

        GridLayout.LayoutParams otherParams = (GridLayout.LayoutParams) layoutOther.getLayoutParams();
        otherParams.height = tileHeight;
        layoutOther.setLayoutParams(otherParams);
    }

    /**
     * 显示进度条的方法
     *
     * @param msg 显示的信息
     */
    private void showProgress(String msg) {
        // Only the first call builds and styles the dialog; later calls just update and show it.
        if (progress == null) {
            progress = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
            progress.getProgressHelper().setBarColor(getResources().getColor(R.color.color_primary));
            progress.setTitleText(activity.getResources().getString(R.string.prompt));
        }
        // An empty msg keeps whatever content text the dialog showed last.
        if (!TextUtils.isEmpty(msg)) {
            progress.setContentText(msg);
        }
        progress.show();
    }

    /**
     * 隐藏进度条的方法
     */
    private void dismissProgress() {
        if (progress != null && progress.isShowing())
            progress.dismiss();
    }

    @Override
    public void initData() {
        // Must run before syncHouse, whose callback posts to mHandler.
        mHandler = new MyHandler(this);
        // Only a customer with a house already created is synced; the success path goes on to
        // shareInfo and the floor plan image.
        if (!TextUtils.isEmpty(customerModel.measureId)) {//进入界面同步房屋数据,直接分享出去
            showProgress("正在同步...");
            syncHouse();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Repeats the sync each time the stopped activity comes back to the front, so the image
        // reflects changes made while away.
        if (!TextUtils.isEmpty(customerModel.measureId)) {//进入界面同步房屋数据,直接分享出去
            showProgress("正在同步...");
            syncHouse();
        }
    }

    /**
     * 量房信息的分享
     */
    private void shareInfo() {
        // On errorCode 0 it reads result.info.thumbUrl, appends a fixed suffix, stores it in
        // thumbUrl and starts the download; any other code is ignored.
        MJSdk.startQueryHouseFiles(customerModel.measureId, "contractNo",
                new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String s) {

                        LogUtil.debug("startQueryHouseFiles onEvent = " + s);
                        try {
                            JSONObject jobj = new JSONObject(s);
                            int code = jobj.optInt("errorCode");
                            // The error message is read but never used.
                            jobj.optString("errorMessage");
                            if (code == 0) {
                                JSONObject result = jobj.optJSONObject("result");
                                JSONObject infoJson = result.optJSONObject("info");
                                // optString returns "" when thumbUrl is absent, so thumbUrl would
                                // then hold only the suffix.
                                thumbUrl = infoJson.optString("thumbUrl") + "400/300/2F8FFF/F1F1F1";

                                showImage(thumbUrl);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 同步房屋数据
     */
    private void syncHouse() {
        // Outcomes: 0 posts SYNC_HOUSE_WHAT, other codes except -100 post SYNC_HOUSE_FAIL_WHAT
        // with a message, and -100 posts a message with what left at 0, which handleMessage
        // ignores.
        MJSdk.manualSyncHouseFileData(customerModel.measureId, "contractNo",
                new MJSdk.CallBackToAppListener() {
                    @Override
                    public void onEvent(String s) {

                        LogUtil.debug("manualSyncHouseList onEvent = " + s);
                        try {
                            JSONObject jobj = new JSONObject(s);
                            int code = jobj.optInt("errorCode");
                            String message = jobj.optString("errorMessage");
                            Message msg = mHandler.obtainMessage();
                            if (code == 0) {
                                msg.what = SYNC_HOUSE_WHAT;
                            } else if (code == -100) {
                            } else {
                                msg.what = SYNC_HOUSE_FAIL_WHAT;
                                Bundle bundle = new Bundle();
                                // The toast text is the fixed prefix alone when errorMessage is
                                // empty, otherwise the prefix, a full-width comma and the server's
                                // text.
                                bundle.putString("message", "同步失败" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                                msg.setData(bundle);
                            }
                            // Sits outside the branches, so a message is sent for every parsed
                            // result, including the -100 case.
                            mHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void initListener() {
        // Every tile, including layoutNetRendering, and the status icon route to onClick.
        imgMeasureState.setOnClickListener(this);
        layoutSketch.setOnClickListener(this);
        layoutAerialView.setOnClickListener(this);
        layoutRoam.setOnClickListener(this);
        layoutPhoto.setOnClickListener(this);
        layoutNetRendering.setOnClickListener(this);
        layoutOther.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getViewId() {
        return R.layout.ac_measure_info;
    }

    @Override
    public void onClick(View v) {
        // There is no case for layout_net_rendering, so taps on that tile do nothing.
        switch (v.getId()) {
            case R.id.img_measure_state://切换量房状态
                measureEnd();
                break;
            case R.id.layout_sketch://户型图
                createOrEditHouse();
                break;
            case R.id.layout_aerial_view://鸟瞰图
                // The aerial view, roam and photo tiles need a non-empty measureId; aerial view
                // and roam pass customerModel.id, which equals measureId after a create made here.
                if (!TextUtils.isEmpty(customerModel.measureId))
                    MJSdk.previewBirdViewWithHouseId(activity, customerModel.id, "contractNo", null);
                else
                    ToastUtil.longToast(activity, "还未量尺，请先测量房屋。");
                break;
            case R.id.layout_roam://漫游
                if (!TextUtils.isEmpty(customerModel.measureId))
                    MJSdk.previewHumamViewWithHouseId(activity, customerModel.id, "contractNo", null);
                else
                    ToastUtil.longToast(activity, "还未量尺，请先测量房屋。");
                break;
            case R.id.layout_photo://照片
                if (!TextUtils.isEmpty(customerModel.measureId))
                    editPhoto();
                else
                    ToastUtil.longToast(activity, "还未量尺，请先测量房屋。");
                break;
            case R.id.layout_other://其他
                // Unlike the other tiles, this one does not check measureId and opens
                // ShareActivity with the model, thumbUrl and the share link.
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("intent_select_data", customerModel);
                intent.putExtra("intent_image_url", thumbUrl);
                // Uses lftime, not the appointment time shown in the header.
                String time = DateUtil.getInstance(activity).getStringByDate(new
                                Date(customerModel.lftime),
                        DateUtil.getInstance(activity).getDateFormatByYYYYMMddHHmm());
                // Name, address and time go through Uri.encode, so "A B" becomes "A%20B";
                // measureId is added as it is.
                shareUrl = Config.BASE_URL + "dist/index.html?outMeasureId=" + customerModel.measureId + "&homeownerName=" + Uri.encode(customerModel.name) + "&communityName=" + Uri.encode(customerModel.address) + "&realMeasureTime=" + Uri.encode(time);
                intent.putExtra("intent_url", shareUrl);
                startActivity(intent);

                break;
        }
    }

    /**
     * 创建或编辑户型图
     */
    private void createOrEditHouse() {
        // An empty measureId creates a new survey; otherwise the existing one is opened for
        // editing.
        if (TextUtils.isEmpty(customerModel.measureId)) {//创建
            // The survey is created under the customer's id, and its setup object comes from
            // MJUtil.createMeasure built from the address.
            MJSdk.createSurveyWithHouseId(activity, customerModel.id, "contractNo", false
                    , MJUtil.getInstance(activity).createMeasure(customerModel.address, "")
                    , new MJSdk.CallBackToAppListener() {
                        @Override
                        public void onEvent(String s) {

                            LogUtil.debug("createSurveyWithHouseId onEvent= " + s);
                            try {
                                JSONObject jobj = new JSONObject(s);
                                int code = jobj.optInt("errorCode");
                                String message = jobj.optString("errorMessage");
                                Message msg = mHandler.obtainMessage();
                                // 0 posts CREATE_HOUSE_WHAT, which leads to bindMeasureToCustomer;
                                // -1000 posts CREATE_MEASURE_END and -1001 posts what 0, both
                                // ignored by the handler; other codes post a failure toast.
                                if (code == 0) {
                                    msg.what = CREATE_HOUSE_WHAT;
                                    // Setting measureId to id makes the next tile click open the
                                    // editor. It also matches the measureId that
                                    // bindMeasureToCustomer sends.
                                    customerModel.measureId = customerModel.id;
                                } else if (code == -1000) {

                                    msg.what = CREATE_MEASURE_END;
                                } else if (code == -1001) {
                                } else {
                                    msg.what = CREATE_HOUSE_FAIL_WHAT;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", "量房创建失败，请重试" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                                    msg.setData(bundle);
                                }
                                mHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Same result codes as the create branch, but the handler's EDIT_HOUSE_WHAT case does
            // nothing.
            MJSdk.editSurveyViewWithHouseId(activity, customerModel.id, "contractNo",
                    new MJSdk.CallBackToAppListener() {
                        @Override
                        public void onEvent(String s) {

                            LogUtil.debug("editSurveyViewWithHouseId onEvent= " + s);
                            try {
                                JSONObject jobj = new JSONObject(s);
                                int code = jobj.optInt("errorCode");
                                String message = jobj.optString("errorMessage");
                                Message msg = mHandler.obtainMessage();
                                if (code == 0) {
                                    msg.what = EDIT_HOUSE_WHAT;
                                } else if (code == -1000) {
                                    msg.what = EDIT_MEASURE_END;
                                } else if (code == -1001) {
                                } else {
                                    msg.what = EDIT_HOUSE_FAIL_WHAT;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", "打开户型图失败，请重试" + (TextUtils.isEmpty(message) ? "" : "，" + message));
                                    msg.setData(bundle);
                                }
                                mHandler.sendMessage(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * 建立绑定关系,绑定成功的回调在主界面刷新请求接口
     */
    private void bindMeasureToCustomer() {
        // Sends the customer id as both id and measureId; success broadcasts
        // action_refresh_measure so other screens reload, and failure shows a toast ending in the
        // server message.
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.MEASURE_BIND_CUSTOMER,
                new OnNetResponseListener<BaseNetModel>() {

                    @Override
                    public void responseSucceed(int code, BaseNetModel result) {

                        LogUtil.debug("客户id与量房id绑定成功。");
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_refresh_measure"));
                    }

                    @Override
                    public void responseFail(int code, String msg) {
                        ToastUtil.longToast(activity, "量房数据绑定失败，请重试！" + msg);
                    }
                });

        myOkHttpUtil.addParams("id", customerModel.id);
        myOkHttpUtil.addParams("measureId", customerModel.id);//房屋数据id和用户id统一
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }

    /**
     * 量房状态修改
     */
    private void measureEnd() {
        // Asks the server for the opposite state and flips the local lfstate and icon only on
        // success; with lfstate 1 it sends "3", and on success lfstate becomes 3 with the measured
        // icon.
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.MEASURE_END
                , new OnNetResponseListener<BaseNetModel>() {

            @Override
            public void responseSucceed(int code, BaseNetModel result) {
                if (customerModel.lfstate == 1) {//未量房
                    customerModel.lfstate = 3;
                    imgMeasureState.setImageResource(R.mipmap.ic_is_measure);
                } else if (customerModel.lfstate == 3) {

                    customerModel.lfstate = 1;
                    imgMeasureState.setImageResource(R.mipmap.ic_not_measure);
                }

                // Broadcast after each successful change so listening screens refresh their lists.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("action_refresh_measure"));
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, msg);
                dismissProgress();
            }
        });
        myOkHttpUtil.addParams("id", customerModel.id);
        // A lfstate other than 1 or 3 sends no lfState, and success then leaves the state and icon
        // unchanged.
        if (customerModel.lfstate == 1) {//未量房
            myOkHttpUtil.addParams("lfState", "3");
        } else if (customerModel.lfstate == 3) {
            myOkHttpUtil.addParams("lfState", "1");
        }
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }

    /**
     * 照片编辑
     */
    private void editPhoto() {
        // A null listener is passed, so nothing comes back from the photo editor.
        MJSdk.editPhotoList(activity, customerModel.measureId, "contractNo", null);
    }

    /**
     * 显示户型图的方法
     *
     * @param thumbUrl 网络路径
     */
    private void showImage(final String thumbUrl) {
        // When offline only a toast is shown, and imgFloorImage keeps its current picture.
        if (!AppUtil.getInstance(activity).isNetworkAvailable(false)) {
            ToastUtil.longToast(this, getString(R.string.network_error));
        } else {
            // Runs on a new thread because Android does not allow network access on the main
            // thread; the bitmap returns through mHandler for SHOW_HOUSE_IMG.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        URL url = new URL(thumbUrl);
                        URLConnection conn = url.openConnection();
                        conn.connect();
                        InputStream in = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode, and the handler
                        // skips a null bitmap.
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

    /**
     * 接口回调的Handler，此部分为处理异步任务过程中的后续操作
     */
    static class MyHandler extends BaseHandler<MeasureInfoActivity> {

        public MyHandler(MeasureInfoActivity reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(MeasureInfoActivity reference, Message msg) {
            /*不要阻塞Handler  不要再Handler中处理耗时操作*/

            switch (msg.what) {
                // A new survey exists, so its id is now tied to the customer on the server.
                case CREATE_HOUSE_WHAT:
                    reference.bindMeasureToCustomer();
                    break;
                case EDIT_HOUSE_WHAT:

                    break;
                // Both failure cases read the "message" string that the callback put into the
                // Bundle.
                case CREATE_HOUSE_FAIL_WHAT:
                    ToastUtil.longToast(reference, msg.getData().getString("message"));

                    break;
                case EDIT_HOUSE_FAIL_WHAT:
                    ToastUtil.longToast(reference, msg.getData().getString("message"));
                    break;
                // Closes the sync dialog before the toast so the toast is not hidden behind it.
                case SYNC_HOUSE_FAIL_WHAT:
                    reference.dismissProgress();
                    ToastUtil.longToast(reference, msg.getData().getString("message"));


                    break;
                // The sync succeeded, so the floor plan thumbnail is queried next.
                case SYNC_HOUSE_WHAT:
                    reference.dismissProgress();
                    //分享页面
                    reference.shareInfo();
                    break;
                // Sent only by the download thread in showImage.
                case SHOW_HOUSE_IMG:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (null != bitmap) {
                        reference.imgFloorImage.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    /**
     * 页面退出的时候，业务逻辑请求停止
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every queued message and callback, so queued SDK results are
        // dropped when the page closes.
        mHandler.removeCallbacksAndMessages(null);//清除未处理的消息
        MeasureDevice.getInstance().setActivity(null);
    }
}
