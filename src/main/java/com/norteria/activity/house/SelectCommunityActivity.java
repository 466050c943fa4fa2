/*
 * Lets the user pick a residential community from map search results and returns it to the caller.
 * Location fixes fill mCurrentLat and mCurrentLon and, while the search box is empty, start a
 * nearby search; typing text switches to a keyword search instead. Both kinds of search report
 * through the one PoiSearch listener, which uses searchType to tell them apart and feeds the
 * shared NearbyAdapter. Tapping a row builds communityModel and reverse geocodes its point to add
 * district and province data. Only after that does it set RESULT_OK with the model under
 * "intent_select_community" and finish.
 */
package com.norteria.activity.house;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.NearbyAdapter;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.CommunityModel;
import com.norteria.utils.AppUtil;
import com.norteria.utils.LogUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;

public class SelectCommunityActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.edit_key)
    EditText editKey;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_no_search_hint)
    TextView txtNoSearchHint;
    @BindView(R.id.layout_nearby_label)
    LinearLayout layoutNearbyLabel;


    private PoiSearch mPoiSearch;
    private NearbyAdapter adapter;
    /**
     * Built when a row is tapped and completed later by the reverse geocode callback; it is the
     * payload handed back to the caller.
     */
    private CommunityModel communityModel;
    //---------------定位相关---------------
    private LocationClient mLocClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationData locData;
    private int mCurrentDirection = 0;
    /**
     * Latitude and longitude of the latest fix. They stay 0.0 until the first fix arrives, so
     * clearing the search box before then runs a nearby search around 0,0.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Kind of the last search issued: 1 for nearby, 2 for keyword. Each search method sets it
     * before calling PoiSearch, and the result listener reads it. A result that arrives after a
     * newer search has started is therefore handled as the newer kind.
     */
    private int searchType;

    //Android6.0以上
    private static final int PERMISSION_STATE_REQUEST_CODE = 1;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {

        //Android6.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only the permissions not yet granted, so the dialog asks just for those and
            // is skipped when all three are already held.
            ArrayList<String> permissions = new ArrayList<>();
            if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions != null && permissions.size() > 0) {
                // The request is asynchronous. Location starts below without waiting for it, and
                // onRequestPermissionsResult starts the client again once the user grants.
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), PERMISSION_STATE_REQUEST_CODE);
            }
        }

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but the listener stops the client after the first one.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // Created here because initListener attaches its result listener to it and onDestroy
        // destroys it, so initView must run before both.
        mPoiSearch = PoiSearch.newInstance();



        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked. When it is off the user is warned, but the warning
        // does not stop the client started above.
        boolean isGpsEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);


        if (!isGpsEnabled){
            ToastUtil.longToast(activity, "检查到您的定位功能没有开启，请开启您的定位功能。");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Created empty and attached to the RecyclerView only once a search returns rows. It must
        // exist before initListener, which registers the row click on it.
        adapter = new NearbyAdapter(activity, new ArrayList<PoiInfo>());


    }

    @Override
    public void initData() {
        AppUtil.getInstance(activity).isNetworkAvailable(true);
    }

    @Override
    public void initListener() {
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result is ignored and leaves the current list as it is.
                if (poiResult != null) {
                    if (searchType == 1) {
                        layoutNearbyLabel.setVisibility(View.VISIBLE);
                    } else if (searchType == 2) {
                        layoutNearbyLabel.setVisibility(View.GONE);
                    }
                    // Only a keyword search with no rows shows the hint, quoting the current text.
                    // An empty nearby result changes nothing, so the previous list stays visible.
                    if (searchType == 2 && (poiResult.getAllPoi() == null || poiResult.getAllPoi().size() == 0)) {
                        //关键字搜索无结果
                        txtNoSearchHint.setVisibility(View.VISIBLE);
                        txtNoSearchHint.setText(String.format(getString(R.string.no_search_district), "\"" + editKey.getText().toString() + "\""));
                        recyclerview.setVisibility(View.GONE);
                    } else if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                        txtNoSearchHint.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        // Replaces the list with this page of at most 20 rows, the pageCapacity
                        // set by both search methods.
                        adapter.setData(poiResult.getAllPoi());
                        recyclerview.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        editKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search. Emptied text goes back to nearby results at the
                // last fix; any other text runs a keyword search and shows the clear button.
                if (TextUtils.isEmpty(s.toString())) {
                    searchNeayBy(mCurrentLat, mCurrentLon);
                    imgClear.setVisibility(View.GONE);
                } else {
                    imgClear.setVisibility(View.VISIBLE);
                    searchPoi(s.toString());
                }
            }
        });

        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which hides this button and
                // restores nearby results.
                editKey.setText("");
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<PoiInfo>() {
            @Override
            public void onItemClick(View view, PoiInfo model) {
                // A fresh model for each tap. Fields not filled here or by the reverse geocode
                // keep their defaults.
                communityModel = new CommunityModel();
                communityModel.cityName = model.city;
                communityModel.communityAddress = model.address;
                communityModel.communityName = model.name;
                communityModel.latitude = model.location.latitude;
                communityModel.longitude = model.location.longitude;
                // Nothing is returned yet; getAddressInfo finishes the activity once the address
                // lookup answers.
                getAddressInfo(model.location);
            }
        });
    }

    /**
     * 逆地理编码补全区县信息后返回所选小区
     */
    private void getAddressInfo(LatLng latLng) {
        // Without a network nothing happens, so the tap has no visible effect and the activity
        // stays open.
        if (AppUtil.getInstance(activity).isNetworkAvailable(true)) {
            // A new GeoCoder for each lookup, destroyed inside its own reverse-geocode callback.
            final GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    LogUtil.debug(geoCodeResult.toString());
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    ReverseGeoCodeResult.AddressComponent addressComponent = reverseGeoCodeResult.getAddressDetail();
                    geoCoder.destroy();
                    // A missing address detail still returns the model, only without district,
                    // area id, province and street.
                    if (addressComponent != null) {
                        communityModel.districtName = addressComponent.district;
                        communityModel.areaId = addressComponent.adcode;
                        communityModel.provinceName = addressComponent.province;
                        communityModel.street = addressComponent.street;
                    }
                    Intent intent = new Intent();
                    // ShowCommunityMapActivity reads its CommunityModel under this same key.
                    intent.putExtra("intent_select_community", communityModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }

    }

    @Override
    public int getViewId() {
        return R.layout.ac_select_community;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops location delivery and the POI search so their listeners are not called after the
        // activity is destroyed.
        mLocClient.stop();
        mPoiSearch.destroy();
        super.onDestroy();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;
            // Kept so that later searches started from the text watcher use this fix.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(18.0f);

            // Stopping after the first fix keeps the 1000 ms scan span from re-running the nearby
            // search every second. A keyword already typed keeps its results; clearing it searches
            // nearby at this fix.
            mLocClient.stop();

            if (TextUtils.isEmpty(editKey.getText().toString())) {
                searchNeayBy(mCurrentLat, mCurrentLon);
            }
        }
    }

    /**
     * 搜索附近
     */
    private void searchNeayBy(double latitude, double longitude) {
        // Set before the request so the listener shows the nearby label for this result.
        searchType = 1;
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword("小区");
        option.location(new LatLng(latitude, longitude));
        // Uses a fixed keyword within a 1000 m radius of the given point, with 20 rows per page.
        // Only the first page is requested.
        option.radius(1000);
        option.pageCapacity(20);
        mPoiSearch.searchNearby(option);
    }

    /**
     * 搜索poi
     *
     * @param key
     */
    private void searchPoi(String key) {
        // Marks the result as a keyword search, which hides the nearby label and may show the
        // no-result hint.
        searchType = 2;
        // Searches with a fixed city value and the typed text, asking for 20 rows of the first
        // page.
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city("全国")
                .keyword(key)
                .pageCapacity(20));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_STATE_REQUEST_CODE:
                // Only the first entry decides. It is whichever permission was listed first when
                // the request was built. An interrupted request brings no entries and counts as
                // refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Location was already started in initView before this answer came; it is
                    // started again here now that access is granted.
                    mLocClient.start();
                } else {
                    ToastUtil.longToast(activity, "您拒绝了定位所需的权限。");
                }
                break;
            default:
        }
    }
}
