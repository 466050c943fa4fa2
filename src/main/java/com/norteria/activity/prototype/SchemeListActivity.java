/*
 * Shows a two-column, pull-to-refresh list of example schemes fetched 20 per page, with paging
 * handled like SampleListActivity but without filters. initData creates the adapter and loads page
 * 1 through the dialog request path. The loading listener then refreshes or loads more, and
 * getData's callbacks replace or append data, dropping answers for a page that is no longer
 * current. A tapped scheme is copied into a SampleModel and opened in the zoom view.
 */
package com.norteria.activity.prototype;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.ZoomImageViewActivity;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.SchemeListAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.SampleModel;
import com.norteria.model.SchemeModel;
import com.norteria.model.response.SchemeListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 实例方案列表
 */
public class SchemeListActivity extends BaseActivity {

    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;

    SchemeListAdapter schemeListAdapter;

    /**
     * 1-based page number; refresh resets it, load-more raises it, and a failed load-more lowers
     * it again so the same page is asked for next time.
     */
    int page;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("实例方案");
        recyclerview.setArrowImageView(R.mipmap.ic_pull_arrow);
        View loadingMoreFooter = LayoutInflater.from(activity).inflate(R.layout.footer_more_loading, null);
        loadingMoreFooter.setVisibility(View.GONE);
        loadingMoreFooter.setMinimumWidth(AppUtil.getInstance(activity).getDisplayWidth());
        recyclerview.setFootViewText(getString(R.string.loading), "没有更多了");

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerview.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        // Must exist before initListener runs, since that method sets the click listener on this
        // adapter.
        schemeListAdapter = new SchemeListAdapter(activity, new ArrayList<SchemeModel>());
        recyclerview.setAdapter(schemeListAdapter);

        page = 1;
        getData(true);
    }

    @Override
    public void initListener() {
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                page++;
                getData(false);
            }
        });

        // Only queueId, schemeName and fullFilePath are copied; fullFilePath fills both
        // fullFilePath and sampleImgs, and intent_is_sample_page is false, where the sample list
        // passes true.
        schemeListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<SchemeModel>() {
            @Override
            public void onItemClick(View view, SchemeModel data) {
                Intent intent = new Intent(activity, ZoomImageViewActivity.class);
                SampleModel sampleModel = new SampleModel();
                sampleModel.id = data.queueId;
                sampleModel.schemeName = data.schemeName;
                sampleModel.fullFilePath = data.fullFilePath;
                sampleModel.sampleImgs = data.fullFilePath;
                intent.putExtra("intent_select_data", sampleModel);
                intent.putExtra("intent_is_sample_page", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_scheme_list;
    }

    /**
     * isDialog picks executeDialogRequest over executeDefaultRequest; a dialog load replaces the
     * list and ends no pull state, while other loads replace on page 1, append later pages and end
     * the refresh or load-more.
     */
    private void getData(final boolean isDialog) {
        // The page this request asks for: a load-more answered after the list went back to page 1
        // only ends the load-more.
        final int pageIndex = page;
        MyOkHttpUtil<SchemeListResponse> http = new MyOkHttpUtil<>(activity, NetConstant.EXAMPLE_LIST, new OnNetResponseListener<SchemeListResponse>() {
            @Override
            public void responseSucceed(int code, SchemeListResponse result) {
                // Example: a load-more asks for page 4, then a refresh sets page to 1; the page 4
                // answer sees 4 != 1 and only ends the load-more.
                if (pageIndex != page) {
                    recyclerview.loadMoreComplete();
                    return;
                }
                if (!isDialog) {
                    if (page == 1) {
                        schemeListAdapter.setData(result.data);
                        recyclerview.refreshComplete();
                    } else {
                        schemeListAdapter.addData(result.data);
                        recyclerview.loadMoreComplete();
                    }
                } else {
                    schemeListAdapter.setData(result.data);
                }
            }

            @Override
            public void responseFail(int code, String msg) {
                if (pageIndex != page) {
                    recyclerview.loadMoreComplete();
                    return;
                }
                // On failure the list is kept; the pull state is ended, and the message is shown
                // as a toast.
                if (!isDialog) {
                    if (page == 1) {
                        recyclerview.refreshComplete();
                    } else {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        recyclerview.loadMoreComplete();
                    }
                }
                ToastUtil.longToast(activity, msg);
            }
        });
        // The page number is sent as a string, with the page size fixed at 20.
        http.addParams("pageIndex", "" + page);
        http.addParams("pageSize", "20");
        if (!isDialog) {
            http.executeDefaultRequest(SchemeListResponse.class);
        } else {
            http.executeDialogRequest(SchemeListResponse.class);
        }
    }
}
