/*
 * Shows one community's position on a Baidu map and offers to route there in an external map app.
 * initView reads the CommunityModel passed under "intent_select_community", drops a marker at its
 * point and zooms to it. initData then fills the name and address from that same model, so
 * initView must run first. A bottom panel with a dimmed backdrop slides in and out, and
 * isAnimationRuning makes open and close ignore calls while a 300 ms slide is running. Back and
 * the title arrow close the panel first when it is open, and they finish the activity only when it
 * is closed.
 */
package com.norteria.activity.house;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.model.CommunityModel;
import com.norteria.utils.AppUtil;
import com.norteria.utils.ToastUtil;

public class ShowCommunityMapActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.bmapView)
    MapView bmapView;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.img_go_navigation)
    ImageView imgGoNavigation;
    @BindView(R.id.view_navigation_transparent)
    View viewNavigationTransparent;
    @BindView(R.id.layout_navigation)
    LinearLayout layoutNavigation;
    @BindView(R.id.btn_gaode)
    Button btnGaode;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.txt_address)
    TextView txtAddress;
    @BindView(R.id.txt_community)
    TextView txtCommunity;
    @BindView(R.id.btn_baidu)
    Button btnBaidu;

    private BaiduMap mBaiduMap;
    /**
     * True between a slide's start and end callbacks. Both panel methods return without doing
     * anything while it is set.
     */
    private boolean isAnimationRuning;
    CommunityModel communityModel;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("楼盘位置");
        mBaiduMap = bmapView.getMap();
        // A caller must pass a CommunityModel under this key. Without one, reading latitude below
        // throws a NullPointerException.
        communityModel = (CommunityModel) getIntent().getSerializableExtra("intent_select_community");
        LatLng point = new LatLng(communityModel.latitude, communityModel.longitude);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.ic_center_location);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        LatLng ll = new LatLng(communityModel.latitude, communityModel.longitude);
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(18.0f);
        // Animates the camera to the same point at zoom 18.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

    }

    @Override
    public void initData() {
        // Starts false so the first tap on the navigation button can open the panel.
        isAnimationRuning = false;
        txtCommunity.setText(communityModel.communityName);
        txtAddress.setText(communityModel.communityAddress);

    }

    @Override
    public void initListener() {
        imgGoNavigation.setOnClickListener(this);
        imgLeft.setOnClickListener(this);
        btnBaidu.setOnClickListener(this);
        btnGaode.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        viewNavigationTransparent.setOnClickListener(this);
    }


    @Override
    public int getViewId() {
        return R.layout.ac_show_community_map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of each lifecycle step. It resumes after the activity does, and it
        // pauses and is destroyed before the activity does.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 打开导航选择面板动画
     */
    private void openNavigationAnimation() {
        // Calls made while either slide is running are dropped, not queued.
        if (!isAnimationRuning) {
            // Clears any leftover animation on both views before the new ones are set.
            layoutNavigation.clearAnimation();
            viewNavigationTransparent.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(300);
            viewNavigationTransparent.setAnimation(alphaAnimation);
            viewNavigationTransparent.setVisibility(View.VISIBLE);
            layoutNavigation.setVisibility(View.VISIBLE);
            // Moves the panel down by one of its own heights and then up to its place, so it rises
            // from the bottom; the horizontal offsets stay 0.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            translateAnimation.setFillAfter(false);
            translateAnimation.setDuration(300);
            layoutNavigation.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationRuning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationRuning = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * 关闭导航选择面板动画
     */
    private void closeNavigationAnimation() {
        if (!isAnimationRuning) {
            layoutNavigation.clearAnimation();
            viewNavigationTransparent.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            viewNavigationTransparent.setAnimation(alphaAnimation);
            viewNavigationTransparent.setVisibility(View.GONE);
            layoutNavigation.setVisibility(View.GONE);
            // The reverse slide: from its place down by one of its own heights.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            translateAnimation.setFillAfter(false);
            translateAnimation.setDuration(300);
            layoutNavigation.startAnimation(translateAnimation);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimationRuning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationRuning = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so toFinish decides between closing the panel and
        // finishing. Other keys go to the default handling.
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void toFinish() {
        // An open panel takes the first back press. Only a press made while it is closed ends the
        // activity.
        if (layoutNavigation.getVisibility() == View.VISIBLE) {
            closeNavigationAnimation();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                toFinish();
                break;
            case R.id.img_go_navigation:
                openNavigationAnimation();
                break;
            case R.id.view_navigation_transparent:
                closeNavigationAnimation();
                break;
            case R.id.btn_gaode:
                // The install check runs before the intent is built, so startActivity is only
                // reached when the app is reported installed.
                if (!AppUtil.getInstance(activity).isGdMapInstalled()) {
                    ToastUtil.longToast(activity, "您还没有安装高德地图。");
                } else {
                    Intent intent = new Intent();
                    // Builds a route-plan request to the community's coordinates, labelled with
                    // communityName and the app name. It is sent only after the install check
                    // passes. Gaode reads gcj02, so the bd09ll coordinates are converted first.
                    double x = communityModel.longitude - 0.0065, y = communityModel.latitude - 0.006;
                    // Take longitude 116.4065 and latitude 39.906: x is 116.4 and y is 39.9, so z
                    // is about 123.05 and theta about 0.330 rad. Then z·sin θ and z·cos θ come
                    // back to roughly 39.9 and 116.4, shifted only by the small sine and cosine
                    // terms.
                    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
                    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
                    // dlat and dlon come from the polar pair, dname is URI-encoded, and dev=0 and
                    // t=0 are fixed.
                    String url = "amapuri://route/plan/?sourceApplication=" + getString(R.string.app_name) + "&dlat=" + z * Math.sin(theta) + "&dlon=" + z * Math.cos(theta) + "&dname=" + Uri.encode(communityModel.communityName) + "&dev=0&t=0";
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }

                break;
            case R.id.btn_cancel:
                // Cancel closes the panel the same way as tapping the backdrop.
                closeNavigationAnimation();
                break;
            case R.id.btn_baidu:
                if (!AppUtil.getInstance(activity).isBaiduMapInstalled()) {
                    ToastUtil.longToast(activity, "您还没有安装百度地图。");
                } else {

                    Intent intent = new Intent();
                    // Baidu Map receives the stored coordinates with no conversion, latitude
                    // first, and asks for a driving route.
                    intent.setData(Uri.parse("baidumap://map/direction?destination=" + communityModel.latitude + "," + communityModel.longitude + "&destination=" + Uri.encode(communityModel.communityName) + "&mode=driving"));
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }
}
