/*
 * Lets the user pick customers and save a favorite for them. initData reads the intent extras and
 * loads the first page with the dialog request. Pull-to-refresh, load-more and the keyboard search
 * action all go through getData, which shares the page and searchStr fields with them and sends
 * both as request parameters. The save button calls submit, which sends the selected customers'
 * ids with the sample id and type, then closes the screen on success.
 */
package com.norteria.activity.prototype;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.SelectCustomerAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.LogUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户
 */
public class SelectCustomerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by SelectCustomerActivity_ViewBinding when the views are bound, and set back to null by
     * its unbind.
     */
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.txt_nodata)
    TextView txtNodata;

    SelectCustomerAdapter adapter; //适配器
    /**
     * 1-based page number sent as pageIndex; refresh and search reset it to 1, load-more raises
     * it, and a failed load-more lowers it again.
     */
    int page;
    /**
     * Sent as qstr only when non-empty; search stores it trimmed and the clear icon resets it to
     * an empty string.
     */
    String searchStr; //查询关键字

    /**
     * 1 是选择客户，保存为收藏
     * 2 风格作品收藏
     */
    int type;
    /**
     * Sent as the id parameter of the save request.
     */
    String sampleId;
    String fullFilePath; //风格作品风格截图地址
    String schemeName; //方案名字

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("风格收藏");
        txtRight.setText("保存");
        txtRight.setTextColor(getResources().getColor(R.color.color_primary));
        txtRight.setVisibility(View.VISIBLE);
        initXRecyclerView(recyclerview);
    }

    @Override
    public void initData() {
        type = getIntent().getIntExtra("intent_type", 1);
        sampleId = getIntent().getStringExtra("intent_sample_id");
        fullFilePath = getIntent().getStringExtra("intent_full_file_path");
        schemeName = getIntent().getStringExtra("intent_scheme_name");
        page = 1;
        // The adapter starts empty; rows arrive only from getData responses.
        adapter = new SelectCustomerAdapter(activity, new ArrayList<CustomerModel>());
        recyclerview.setAdapter(adapter);
        // The first load takes the dialog path, so an empty result shows the no-data text rather
        // than an empty list.
        getData(true);
    }

    @Override
    public void initListener() {
        txtRight.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so its response replaces the adapter's rows.
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so getData asks for the next page; a failed response
                // lowers it back.
                page++;
                getData(false);
            }
        });
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key triggers a lookup; other editor actions fall through
                // unchanged.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.debug("IME_ACTION_SEARCH = " + v.getText().toString());
                    page = 1;
                    searchStr = v.getText().toString().trim();
                    // Search uses the dialog path, so its results replace the list wholesale and
                    // an empty result switches to the no-data text.
                    getData(true);
                    if (TextUtils.isEmpty(searchStr)) {
                        imgClear.setVisibility(View.GONE);
                    } else {
                        imgClear.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_select_customer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_clear:
                // Clears only the text and the keyword; the list keeps its results until the next
                // refresh or search, which then sends no qstr.
                editContent.setText("");
                searchStr = "";
                break;
            case R.id.txt_right:
                submit();
                break;
        }
    }

    /**
     * 获取用户
     */
    private void getData(boolean isDialog) {
        // The page this request asks for: a load-more answered after the list went back to page 1
        // only ends the load-more.
        final int pageIndex = page;
        // isDialog picks both the request style and how the answer is applied: true replaces the
        // whole list or shows the no-data text, false replaces (page 1) or appends (later pages)
        // and stops the matching spinner.
        MyOkHttpUtil<CustomerListResponse> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.CUSTOMER_FOR_FAVORITE,
                new OnNetResponseListener<CustomerListResponse>() {
                    @Override
                    public void responseSucceed(int code, CustomerListResponse result) {
                        // Example: page 2 answers after a refresh set page back to 1; 2 differs
                        // from 1, so its rows are never appended to the fresh list.
                        if (pageIndex != page) {
                            recyclerview.loadMoreComplete();
                            return;
                        }
                        if (!isDialog) {
                            if (page == 1) {
                                adapter.setData(result.data);
                                recyclerview.refreshComplete();
                            } else {
                                adapter.addData(result.data);
                                recyclerview.loadMoreComplete();
                            }
                        } else {
                            // Null or empty data hides the list and shows the no-data text, while
                            // the adapter keeps its earlier rows.
                            if (result.data != null && result.data.size() > 0) {
                                txtNodata.setVisibility(View.GONE);
                                recyclerview.setVisibility(View.VISIBLE);
                                adapter.setData(result.data);
                            } else {
                                txtNodata.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void responseFail(int code, String msg) {
                        if (pageIndex != page) {
                            recyclerview.loadMoreComplete();
                            return;
                        }
                        if (!isDialog) {
                            if (page == 1) {
                                recyclerview.refreshComplete();
                            } else {
                                // The failed page is asked for again by the next load-more.
                                page--;
                                recyclerview.loadMoreComplete();
                            }
                        } else {
                            // On a failed dialog load, which view is shown depends on what the
                            // adapter already holds, so earlier results stay visible.
                            if (adapter.getItemCount() <= 0) {
                                txtNodata.setVisibility(View.VISIBLE);
                                recyclerview.setVisibility(View.GONE);
                            } else {
                                recyclerview.setVisibility(View.VISIBLE);
                                txtNodata.setVisibility(View.GONE);
                            }
                        }
                        // The server message is shown for every failure that passes the stale-page
                        // check.
                        ToastUtil.longToast(activity, msg);
                    }
                });
        // A null or empty keyword requests the unfiltered list.
        if (!TextUtils.isEmpty(searchStr)) {
            myOkHttpUtil.addParams("qstr", searchStr);
        }
        myOkHttpUtil.addParams("pageIndex", page + "");
        // Fixed page size of 20, ordered by createtime, newest first.
        myOkHttpUtil.addParams("pageSize", "20");
        myOkHttpUtil.addParams("sort", "desc"); // 排序方向
        myOkHttpUtil.addParams("order", "createtime"); // 排序字段

        if (!isDialog) {
            myOkHttpUtil.executeDefaultRequest(CustomerListResponse.class);
        } else {
            myOkHttpUtil.executeDialogRequest(CustomerListResponse.class);
        }
    }

    /**
     * 保存收藏
     */
    private void submit() {
        // Nothing is sent unless at least one customer is selected.
        List<CustomerModel> customerModelList = adapter.getSelectedCustomerList();
        if (customerModelList == null || customerModelList.size() <= 0) {
            ToastUtil.longToast(activity, "未选择客户，无法保存");
            return;
        }
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.FAVORITE, new OnNetResponseListener<BaseNetModel>() {
            @Override
            public void responseSucceed(int code, BaseNetModel result) {
                ToastUtil.longToast(activity,"收藏成功！");
                finish();
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, msg);
            }
        });

        // Builds a comma-separated id list: ids 3 and 7 give "3,7," and cutting the last character
        // leaves "3,7". The guard above ensures at least one id, so the cut never runs on an empty
        // string.
        StringBuffer sbCustomerIds = new StringBuffer();
        for (CustomerModel model : customerModelList) {
            sbCustomerIds.append(model.id + ",");
        }
        String customerIds = sbCustomerIds.toString();
        customerIds = customerIds.substring(0, customerIds.length() - 1);
        LogUtil.debug("customerIds = " + customerIds);
        myOkHttpUtil.addParams("id", sampleId);
        myOkHttpUtil.addParams("ids", customerIds);
        myOkHttpUtil.addParams("type", type + "");
        // Only type 2 carries the screenshot path and the scheme name.
        if (type == 2) {
            myOkHttpUtil.addParams("fullFilePath", fullFilePath);
            myOkHttpUtil.addParams("schemeName", schemeName);
        }
        // Success shows a toast and finishes the activity; failure only shows the message and
        // keeps the selection so the user can save again.
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }
}
