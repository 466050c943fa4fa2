/*
 * Shows a customer's favorites in a two-column pull-to-refresh list, split between two tabs that
 * map to a type code sent with each query: 1 for the sample tab and 2 for the scheme tab. Every
 * load goes through getData, which reads the shared page field. Tab switches, onResume and
 * pull-to-refresh reset that field to 1, and load-more raises it. Answers are applied only if the
 * page and tab still match, and tapping an item opens a zoomed image view.
 */
package com.norteria.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.ZoomImageViewActivity;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.FavoriteListAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.FavoriteModel;
import com.norteria.model.SampleModel;
import com.norteria.model.response.FavoriteListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;

public class FavoriteListActivity extends BaseActivity {


    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.rb_sample)
    RadioButton rbSample;
    @BindView(R.id.rb_scheme)
    RadioButton rbScheme;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerView;
    /**
     * Created empty in initData and filled by getData; initListener registers its click listener
     * on it, so initData has to run before initListener.
     */
    FavoriteListAdapter customerFavoriteAdapter;
    //客户id
    String customerId;
    //当前页码
    int page;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        recyclerView.setArrowImageView(R.mipmap.ic_pull_arrow);
        View footerView = LayoutInflater.from(activity).inflate(R.layout.footer_more_loading, null);
        footerView.setVisibility(View.GONE);
        footerView.setMinimumWidth(AppUtil.getInstance(activity).getDisplayWidth());
        recyclerView.setFootViewText(getString(R.string.loading),"没有更多了");
        // Two items per row.
        GridLayoutManager mgr = new GridLayoutManager(activity,2);
        recyclerView.setLayoutManager(mgr);
    }

    @Override
    public void initData() {
        // Customer id sent as the id parameter of every query; it is null if the starting intent
        // lacks the extra.
        customerId = getIntent().getStringExtra("intent_customer_id");
        customerFavoriteAdapter = new FavoriteListAdapter(activity,new ArrayList<FavoriteModel>());
        recyclerView.setAdapter(customerFavoriteAdapter);
        // The type code follows the checked tab, 1 when rbSample is checked and otherwise 2, and
        // the same expression decides the type in every later load.
        customerFavoriteAdapter.setType(rbSample.isChecked()?1:2);
        page = 1;
        // The first load uses the dialog request, so its answer switches between the list and the
        // no-data layout instead of ending a refresh.
        getData(true,rbSample.isChecked()?1:2);
    }

    @Override
    public void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs restarts at page 1 with a dialog request for the newly checked
                // tab, and the check in getData drops any answer still pending for the other tab.
                switch (checkedId){
                    case R.id.rb_sample:
                        page = 1;
                        getData(true,1);
                        break;
                    case R.id.rb_scheme:
                        page = 1;
                        getData(true,2);
                        break;
                }
            }
        });
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                // Pulls use the default request, so the answer ends the refresh or load-more
                // instead of touching the no-data layout.
                getData(false,rbSample.isChecked()?1:2);
            }

            @Override
            public void onLoadMore() {
                // Raised before the call because getData reads this field to build the pageIndex
                // parameter; for example, after pages 1 and 2 the next load-more asks for page 3.
                page++;
                getData(false,rbSample.isChecked()?1:2);
            }
        });
        customerFavoriteAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<FavoriteModel>() {
            @Override
            public void onItemClick(View view,FavoriteModel favoriteModel) {
                Intent intent = new Intent(activity,ZoomImageViewActivity.class);
                intent.putExtra("intent_favorite_id",favoriteModel.id);
                // The sample tab forwards the favorite's ext as the selected data; the scheme tab
                // builds a SampleModel from the favorite's fields and passes fullFilePath as both
                // fullFilePath and sampleImgs.
                if (rbSample.isChecked()) {
                    intent.putExtra("intent_select_data",favoriteModel.ext);
                } else {
                    SampleModel sampleModel = new SampleModel();
                    sampleModel.id = favoriteModel.sampleId;
                    sampleModel.schemeName = favoriteModel.schemeName;
                    sampleModel.fullFilePath = favoriteModel.fullFilePath;
                    sampleModel.sampleImgs = favoriteModel.fullFilePath;
                    intent.putExtra("intent_select_data",sampleModel);
                }

                // Tells the zoom screen which tab the item came from.
                intent.putExtra("intent_is_sample_page",rbSample.isChecked());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads page 1 of the checked tab with a dialog request.
        page = 1;
        getData(true,rbSample.isChecked()?1:2);
    }

    @Override
    public int getViewId() {
        return R.layout.ac_favorite_list;
    }

    /**
     * isDialog picks both the request style and how the answer is shown: true uses
     * executeDialogRequest and switches between the list and the no-data layout, while false uses
     * executeDefaultRequest and ends the refresh or load-more.
     */
    private void getData(boolean isDialog,final int type){
        // The page this request asks for: a load-more answered after the list went back to page 1,
        // or an answer for the tab no longer shown, only ends the load-more.
        final int pageIndex = page;
        MyOkHttpUtil<FavoriteListResponse> util = new MyOkHttpUtil<>(activity, NetConstant.CUSTOMER_FOR_FAVORITE_LIST, new OnNetResponseListener<FavoriteListResponse>() {
            @Override
            public void responseSucceed(int code, FavoriteListResponse result) {
                // Example: a load-more for page 3 is in flight when the user pulls to refresh, so
                // page becomes 1, and the page-3 answer fails this test and is dropped.
                if (pageIndex != page || type != (rbSample.isChecked()?1:2)) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                if (!isDialog) {
                    customerFavoriteAdapter.setType(type);
                    if (page == 1) {
                        // Page 1 replaces the list and later pages append to it.
                        customerFavoriteAdapter.setData(result.data);
                        recyclerView.refreshComplete();
                    } else {
                        customerFavoriteAdapter.addData(result.data);
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // A null or empty answer shows the no-data layout and hides the list without
                    // changing the adapter.
                    if(null != result.data && result.data.size() > 0){
                        layoutNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        customerFavoriteAdapter.setType(type);
                        customerFavoriteAdapter.setData(result.data);
                    } else {
                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void responseFail(int code, String msg) {
                if (pageIndex != page || type != (rbSample.isChecked()?1:2)) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                if (!isDialog) {
                    if (page == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // On a failed dialog load the no-data layout appears only if the adapter holds
                    // no items; otherwise the earlier items stay visible.
                    if (customerFavoriteAdapter.getItemCount() <= 0) {
                        layoutNoData.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        layoutNoData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                // The failure message is shown for every current request, whichever branch ran.
                ToastUtil.longToast(activity,msg);
            }
        });
        util.addParams("id",customerId);
        util.addParams("type",type + "");
        // pages hold 20 items each.
        util.addParams("pageIndex",page+"");
        util.addParams("pageSize","20");
        if (!isDialog) {
            util.executeDefaultRequest(FavoriteListResponse.class);
        } else {
            util.executeDialogRequest(FavoriteListResponse.class);
        }
    }
}
