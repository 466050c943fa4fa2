/*
 * Shows a paged list of customers in one of two types picked by a radio group, loading it from the
 * customer-list endpoint 20 items at a time. Every load goes through getData, which reads the
 * shared page and type fields. The first load, tab changes, showing the fragment again and the
 * refresh broadcast reset page to 1 and use a dialog request that replaces the list or shows the
 * no-data layout. Pull-to-refresh and load-more use a plain request that replaces or appends rows.
 * A local broadcast receiver, registered in initView and unregistered in onDestroyView, lets other
 * screens such as the edit screen trigger a reload.
 */
package com.norteria.activity.customer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.base.BaseFragment;
import com.norteria.adapter.CustomerAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;

public class CustomerListFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.rb_measure_state)
    RadioButton rbMeasureState;
    @BindView(R.id.rb_design_state)
    RadioButton rbDesignState;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.btn_add_customer)
    Button btnAddCustomer;
    @BindView(R.id.layout_nodata)
    LinearLayout layoutNodata;

    /**
     * Created in initData, and initListener attaches its item click listener, so initData has to
     * run before initListener or that call meets a null adapter.
     */
    CustomerAdapter adapter;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * Page number sent as pageIndex. It starts at 1, load-more raises it, and every full reload
     * resets it to 1, so the next load-more asks for page 2.
     */
    int page = 1;
    // 1量房，3设计
    int type;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void initView() {
        initXRecyclerView(recyclerview);

        // The receiver reloads page 1 when another screen broadcasts action_refresh_measure, and
        // it stays registered until onDestroyView.
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();  //实例化过滤器
        filter.addAction("action_refresh_measure");  //添加过滤的Action值
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, filter); //注册广播接收者
    }

    @Override
    public void initData() {
        // The list starts on type 1, and type changes only when the radio listener sees a
        // different button checked.
        type = 1;
        adapter = new CustomerAdapter(activity, new ArrayList<CustomerModel>());
        recyclerview.setAdapter(adapter);
        getData(true, type);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again after being hidden, the list is reloaded from page
        // 1 with the current type.
        if (!hidden) {
            page = 1;
            getData(true, type);
        }
    }

    @Override
    public void initListener() {
        layoutSearch.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Switching tabs resets paging and reloads with a dialog. The add button is shown
                // only for type 1 and hidden for type 3, and any other id leaves the state
                // unchanged.
                switch (checkedId) {
                    case R.id.rb_measure_state:
                        page = 1;
                        type = 1;
                        btnAddCustomer.setVisibility(View.VISIBLE);
                        getData(true, type);
                        break;
                    case R.id.rb_design_state:
                        page = 1;
                        type = 3;
                        btnAddCustomer.setVisibility(View.GONE);
                        getData(true, type);
                        break;
                    default:
                }
            }
        });
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches page 1 without a dialog, and the response replaces the
                // adapter data and ends the refresh indicator.
                page = 1;
                getData(false, type);
            }

            @Override
            public void onLoadMore() {
                // Example: with page at 1, load-more asks for page 2. The answer is appended, or
                // on failure page goes back to 1.
                page++;
                getData(false, type);
            }
        });
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CustomerModel>() {
            @Override
            public void onItemClick(View view, CustomerModel model) {
                // Both the customer row and the adapter's add-customer entry report through this
                // listener. The row passes its customer id to the info screen.
                switch (view.getId()) {
                    case R.id.layout_item:
                        Intent intent = new Intent(activity, CustomerInfoActivity.class);
                        intent.putExtra("intent_customer_id", model.id);
                        startActivity(intent);
                        break;
                    case R.id.layout_add_customer:
                        Intent intent1 = new Intent(activity, AddCustomerActivity.class);
                        startActivity(intent1);
                        break;
                    default:
                }
            }
        });
        btnAddCustomer.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_customer_list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_search:
                Intent intent = new Intent(activity, SearchCustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_add_customer:
                Intent intent1 = new Intent(activity, AddCustomerActivity.class);
                startActivity(intent1);
                break;
            default:
        }
    }

    /**
     * isDialog picks both the request kind and how the answer is applied. type is sent as given,
     * while page is read from the field at call time.
     */
    private void getData(final boolean isDialog, int type) {
        // Type 3 hides the adapter's add-customer entry, and any other type shows it.
        if (type == 3) {
            adapter.hideAddCustomer(true);
        } else {
            adapter.hideAddCustomer(false);
        }

        // The page this request asks for: a load-more answered after the list went back to page 1
        // only ends the load-more.
        final int pageIndex = page;
        MyOkHttpUtil<CustomerListResponse> myOkHttpUtil = new MyOkHttpUtil<CustomerListResponse>(
                activity, NetConstant.CUSTOMER_LIST, new OnNetResponseListener<CustomerListResponse>() {
            @Override
            public void responseSucceed(int code, CustomerListResponse result) {
                if (pageIndex != page) {
                    recyclerview.loadMoreComplete();
                    return;
                }
                // Plain request: page 1 replaces the list, later pages are appended, and the
                // matching XRecyclerView indicator is ended. The no-data layout is not touched on
                // this path.
                if (!isDialog) {
                    if (page == 1) {
                        adapter.setData(result.data);
                        recyclerview.refreshComplete();
                    } else {
                        adapter.addData(result.data);
                        recyclerview.loadMoreComplete();
                    }
                } else {
                    // Dialog request: a non-empty result replaces the list. A null or empty result
                    // shows the no-data layout and hides the list, leaving the old adapter data in
                    // place.
                    if (result.data != null && result.data.size() > 0) {
                        layoutNodata.setVisibility(View.GONE);
                        recyclerview.setVisibility(View.VISIBLE);
                        adapter.setData(result.data);
                    } else {
                        layoutNodata.setVisibility(View.VISIBLE);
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
                    // On a failed dialog load the layout depends on what the adapter already
                    // holds: no items shows the no-data layout, otherwise the old list stays
                    // visible.
                    if (adapter.getItemCount() <= 0) {
                        layoutNodata.setVisibility(View.VISIBLE);
                        recyclerview.setVisibility(View.GONE);
                    } else {
                        recyclerview.setVisibility(View.VISIBLE);
                        layoutNodata.setVisibility(View.GONE);
                    }
                }
                // The server message is toasted on every failure of the current list, on both
                // paths.
                ToastUtil.longToast(activity, msg);
            }
        });
        // Request parameters are the type, the page number, 20 items per page, and newest created
        // first.
        myOkHttpUtil.addParams("type", type + "");
        myOkHttpUtil.addParams("pageIndex", page + "");
        myOkHttpUtil.addParams("pageSize", "20");
        myOkHttpUtil.addParams("sort", "desc");
        myOkHttpUtil.addParams("order", "createtime");

        // Dialog loads use the dialog request, while pull-to-refresh and load-more use the default
        // request.
        if (!isDialog) {
            myOkHttpUtil.executeDefaultRequest(CustomerListResponse.class);
        } else {
            myOkHttpUtil.executeDialogRequest(CustomerListResponse.class);
        }
    }

    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is acted on, reloading page 1 of the current type with a
            // dialog.
            if (intent.getAction().equals("action_refresh_measure")) {
                page = 1;
                getData(true, type);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver from initView so broadcasts stop reaching this fragment once
        // its view is gone.
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
        }
        super.onDestroyView();
    }
}
