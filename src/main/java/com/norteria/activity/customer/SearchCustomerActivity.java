/*
 * Searches customers by keyword as the user types and lists the matches in a pull-to-refresh list,
 * twenty per page, sorted by creation time in descending order. Each non-empty edit stores a
 * trimmed keyword and starts again at page 1, pulling refreshes page 1, and load-more raises the
 * shared page field. getData remembers the page and keyword it sent and drops answers that no
 * longer match either one. Tapping a result opens the customer's details and closes the search.
 */
package com.norteria.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.CustomerAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;

public class SearchCustomerActivity extends BaseActivity {
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.edit_content)
    EditText editContent;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.txt_nodata)
    TextView txtNodata;
    /**
     * Created in initData before initListener attaches its click listener, so that order is
     * required.
     */
    CustomerAdapter adapter;
    //搜索关键字
    String searchStr;
    //搜索类型
    int type;
    //默认第一页
    int page = 1;

    @Override
    public int getViewId() {
        return R.layout.ac_search_customer;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        initXRecyclerView(recyclerview);
    }

    @Override
    public void initData() {
        // Search type from the intent, defaulting to 1 when the extra is absent.
        type = getIntent().getIntExtra("intent_type",1);
        adapter = new CustomerAdapter(activity,new ArrayList<CustomerModel>());
        adapter.hideAddCustomer(true);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        //返回
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //清除搜索框所有内容
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged with empty text, which hides this clear
                // icon; the current list and the stored keyword stay as they are.
                editContent.setText("");
            }
        });
        //输入框输入变动监听
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty change to the text fires a new page-1 query, one per keystroke.
                // The stored keyword is trimmed, so input of only spaces becomes an empty keyword,
                // which only shows a hint.
                if (null != s && s.toString().length() > 0) {
                    imgClear.setVisibility(View.VISIBLE);
                    page = 1;
                    searchStr = s.toString().trim();
                    getData(false);
                } else {
                    imgClear.setVisibility(View.GONE);
                }
            }
        });
        //上拉及刷新监听
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more reuse the stored keyword, not the current text in the box,
                // so they repeat the last search even after the box was cleared.
                page = 1;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Raised before getData so the request asks for the next page; for example, page 2
                // after the first page has loaded.
                page++;
                getData(false);
            }
        });
        //点击跳转到客户详情
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CustomerModel>() {
            @Override
            public void onItemClick(View view,CustomerModel customerModel) {
                // Only taps on the item layout are handled, and other clicked view ids do nothing.
                switch (view.getId()){
                    case R.id.layout_item: //跳转到客户详情页面
                        Intent intent = new Intent(activity,CustomerInfoActivity.class);
                        intent.putExtra("intent_customer_id",customerModel.id);
                        startActivity(intent);
                        // The search screen is closed, so going back from the details screen skips
                        // it.
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * 查询
     * @param isDialog 是否有对话框
     */
    private void getData(boolean isDialog){
        //判断是否输入了查询关键字
        if(TextUtils.isEmpty(searchStr)) {
            // Shows a hint and ends the pull or load-more; nothing is queried without a keyword.
            ToastUtil.longToast(activity,"请输入需要搜索客户的关键词。");
            // Page 1 means a refresh or a first search, and a higher page means a load-more, so
            // the matching indicator is ended.
            if(page == 1) {
                recyclerview.refreshComplete();
            } else {
                recyclerview.loadMoreComplete();
            }
            return;
        }
        // The page and keyword this request asks for: an answer to an earlier query only ends the
        // load-more it started.
        final int pageIndex = page;
        final String keyword = searchStr;
        //查询
        MyOkHttpUtil<CustomerListResponse> util = new MyOkHttpUtil<>(activity, NetConstant.CUSTOMER_LIST, new OnNetResponseListener<CustomerListResponse>() {
            @Override
            public void responseSucceed(int code, CustomerListResponse result) {
                if(pageIndex != page || !keyword.equals(searchStr)) {
                    // A stale page-1 answer is dropped without ending any refresh, while a stale
                    // later page ends the load-more it started.
                    if(pageIndex > 1) {
                        recyclerview.loadMoreComplete();
                    }
                    return;
                }
                //刷新客户列表
                if(page == 1){
                    // An empty first page shows the no-data text and clears the adapter.
                    if(null != result.data && result.data.size() > 0){
                        txtNodata.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        adapter.setData(result.data);
                        recyclerview.refreshComplete();
                    } else {
                        txtNodata.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                        // setData is called with the answer even when it is empty, so the previous
                        // matches are replaced.
                        adapter.setData(result.data);
                        recyclerview.refreshComplete();
                    }
                }
                //加载客户列表
                else {
                    adapter.addData(result.data);
                    recyclerview.loadMoreComplete();
                }
            }

            @Override
            public void responseFail(int code, String msg) {
                if(pageIndex != page || !keyword.equals(searchStr)) {
                    if(pageIndex > 1) {
                        recyclerview.loadMoreComplete();
                    }
                    return;
                }
                //如果刷新客户列表失败，判断已有的原有数据是否存在，如果存在，则显示原有数据。
                if(page == 1){
                    //原有无数据，显示空布局，并提示失败的原因
                    if (adapter.getItemCount() <= 0) {
                        recyclerview.refreshComplete();
                        txtNodata.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else { //原有有数据，则显示原有数据。
                        recyclerview.refreshComplete();
                        recyclerview.setVisibility(View.VISIBLE);
                        txtNodata.setVisibility(View.GONE);
                    }
                }
                //上拉加载数据失败，结束加载状态。
                else {
                    // Lowered so the next load-more asks for the same page again; for example, a
                    // failed page 3 sets page back to 2.
                    page--;
                    recyclerview.loadMoreComplete();
                }
                // Every current failure shows the server message after the list state is settled.
                ToastUtil.longToast(activity,msg);
            }
        });
        // searchStr still equals the captured keyword here, since no other code runs between the
        // capture and this line.
        util.addParams("qstr",searchStr);   //搜索关键字
        util.addParams("pageIndex",page+"");
        util.addParams("pageSize","20");
        util.addParams("sort","desc");
        util.addParams("order","createtime");
        // Every call in this class passes false, so the default request path is used.
        if(!isDialog) {
            util.executeDefaultRequest(CustomerListResponse.class);
        } else {
            util.executeDialogRequest(CustomerListResponse.class);
        }
    }
}
