/*
 * Shows the measurement customer list in a RecyclerView and keeps it current: initData installs an
 * empty adapter and fetches the list, and the same fetch runs again when the fragment is unhidden,
 * when a local broadcast with action action_refresh_measure arrives, and after a successful sync.
 * Each list result switches the screen between the list and the no-data layout. The top-right
 * image toggles an add-customer popup whose open and close animations share the isAnimationRuning
 * flag, so taps during a running animation are ignored. Row taps open MeasureInfoActivity, while
 * taps on a row's delete view go through a confirm dialog and a delete request.
 */
package com.norteria.activity.measure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.norteria.activity.MainActivity;
import com.norteria.activity.base.BaseFragment;
import com.norteria.activity.customer.AddCustomerActivity;
import com.norteria.activity.customer.SearchCustomerActivity;
import com.norteria.adapter.MeasureAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.UserUtil;
import com.norteria.view.SwipeItemLayout;

import java.util.ArrayList;

public class MeasureFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    @BindView(R.id.layout_add_customer)
    LinearLayout layoutAddCustomer;
    @BindView(R.id.txt_add_customer)
    TextView txtAddCustomer;
    @BindView(R.id.txt_synchronize)
    TextView txtSynchronize;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.btn_add_customer)
    Button btnAddCustomer;
    @BindView(R.id.view_add_customer_transparent)
    View viewAddCustomerTransparent;
    @BindView(R.id.layout_nodata)
    LinearLayout layoutNodata;
    /**
     * Created in initData and used by initListener, deleteCustomer and getData, so it is null
     * until initData has run.
     */
    MeasureAdapter adapter;
    /**
     * True from onAnimationStart to onAnimationEnd of the popup's scale animation; while it is
     * set, openAddCustomAnimation and closeAddCustomAnimation do nothing and onClick skips its
     * MainActivity animation calls.
     */
    private boolean isAnimationRuning;
    /**
     * Registered in initView and unregistered in onDestroyView, so each view creation pairs one
     * register with one unregister.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText(R.string.app_name);
        imgLeft.setVisibility(View.GONE);
        imgRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.ic_measure_right_add);
        // Starts each new view with no animation marked as running, so the first tap on img_right
        // is handled.
        isAnimationRuning = false;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // 给RecyclerView添加侧滑删除功能
        recyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_measure");
        LocalBroadcastManager.getInstance(activity).registerReceiver(myBroadcastReceiver, filter);
        // For userType 0, -1 or -2 the sync entry and its divider are hidden, so only other user
        // types can reach synchronize from this screen.
        if (UserUtil.getInstance(activity).getUserInfo().userType == 0 || UserUtil.getInstance(activity).getUserInfo().userType == -1
                || UserUtil.getInstance(activity).getUserInfo().userType == -2) {
            viewLine.setVisibility(View.GONE);
            txtSynchronize.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
            txtSynchronize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // Starts empty; getData fills it once the list arrives.
        adapter = new MeasureAdapter(activity, new ArrayList<CustomerModel>());
        recyclerview.setAdapter(adapter);
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches only on the change from hidden to shown; hiding the fragment sends no request.
        if (!hidden) {
            getData();
        }
    }

    @Override
    public void initListener() {
        layoutSearch.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        txtAddCustomer.setOnClickListener(this);
        txtSynchronize.setOnClickListener(this);
        btnAddCustomer.setOnClickListener(this);
        viewAddCustomerTransparent.setOnClickListener(this);
        // Must run after initData, because adapter is created there and is null before it.
        adapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<CustomerModel>() {
            @Override
            public void onItemClick(View view, CustomerModel customerModel) {
                // The delete view inside a swiped row reports through this same listener, so its
                // id is checked first and the return keeps the detail screen from opening.
                if (view.getId() == R.id.delete) {
                    showDeleteCustomerDailog(customerModel);
                    return;
                }
                Intent intent = new Intent(activity, MeasureInfoActivity.class);
                intent.putExtra("intent_select_data", customerModel);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示删除客户Dailog
     */
    private void showDeleteCustomerDailog(final CustomerModel customerModel) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("删除确认");
        sweetAlertDialog.setContentText("客户删除后无法恢复，确定删除？");
        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
        sweetAlertDialog.setCancelText(getString(R.string.cancel));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The delete request is sent only from the confirm handler, and the dialog is
                // dismissed after the request has been started.
                deleteCustomer(customerModel);
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * 删除客户
     */
    private void deleteCustomer(final CustomerModel customerModel) {
        MyOkHttpUtil<BaseNetModel> httpUtil = new MyOkHttpUtil<BaseNetModel>(activity, NetConstant.DELETE_CUSTOMER, new OnNetResponseListener<BaseNetModel>() {
            @Override
            public void responseSucceed(int code, BaseNetModel baseNetModel) {
                ToastUtil.longToast(activity, "删除客户成功");
                // The row is removed locally only after the server reports success, with no
                // refetch; if it was the last row, the no-data layout replaces the list.
                adapter.deleteData(customerModel);
                if (adapter.getItemCount() <= 0) {
                    layoutNodata.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    recyclerview.setVisibility(View.VISIBLE);
                    layoutNodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void responseFail(int code, String msg) {
                // On failure the list stays as it was and only the server's message is shown.
                ToastUtil.longToast(activity, msg);
            }
        });
        // The server identifies the customer by its id field, sent as parameter id.
        httpUtil.addParams("id", customerModel.id);
        httpUtil.executeDialogRequest(BaseNetModel.class);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_measure;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_add_customer_transparent:
                // A tap on the backdrop closes the popup only while the popup is visible.
                if (layoutAddCustomer.getVisibility() == View.VISIBLE) {
                    if (!isAnimationRuning) {
                        ((MainActivity) getActivity()).clearAnimation();
                    }
                    closeAddCustomAnimation();
                }
                break;
            case R.id.img_right:
                // GONE means the popup is closed, so it opens; any other visibility closes it.
                if (layoutAddCustomer.getVisibility() == View.GONE) {
                    if (!isAnimationRuning) {
                        ((MainActivity) getActivity()).openAnimation();
                    }
                    openAddCustomAnimation();
                } else {
                    if (!isAnimationRuning) {
                        ((MainActivity) getActivity()).clearAnimation();
                    }
                    closeAddCustomAnimation();
                }
                break;
            case R.id.layout_search:
                Intent searchIntent = new Intent(activity, SearchCustomerActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.btn_add_customer:
                Intent addIntent = new Intent(activity, AddCustomerActivity.class);
                startActivity(addIntent);
                break;
            case R.id.txt_add_customer:
                // Closes the popup first, unless an animation is running, and then opens
                // AddCustomerActivity.
                if (!isAnimationRuning) {
                    ((MainActivity) getActivity()).clearAnimation();
                }
                closeAddCustomAnimation();
                Intent addIntent2 = new Intent(activity, AddCustomerActivity.class);
                startActivity(addIntent2);
                break;
            case R.id.txt_synchronize:
                if (!isAnimationRuning) {
                    ((MainActivity) getActivity()).clearAnimation();
                }
                // Closes the popup and then sends the sync request; the list is refetched only if
                // the sync succeeds.
                closeAddCustomAnimation();
                synchronize();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the popup layout so code outside this fragment can read or change its visibility.
     */
    public LinearLayout getLayoutAddCustomer() {
        return layoutAddCustomer;
    }

    /**
     * 打开添加客户按钮动画
     */
    public void openAddCustomAnimation() {
        // Ignored while the flag is set, so a second tap in the middle of an animation cannot
        // restart it.
        if (!isAnimationRuning) {
            // Drops any animation still attached to either view, so the new ones start from their
            // first frame.
            layoutAddCustomer.clearAnimation();
            viewAddCustomerTransparent.clearAnimation();
            // The backdrop fades from alpha 0 to 1 over 300 ms; it is attached with setAnimation
            // before the view turns VISIBLE, so it plays when the view is next drawn.
            final AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(300);
            viewAddCustomerTransparent.setAnimation(alphaAnimation);
            viewAddCustomerTransparent.setVisibility(View.VISIBLE);
            layoutAddCustomer.setVisibility(View.VISIBLE);
            // Scales from 0 to 1 on both axes about a pivot at the view's right edge (x = 1 of its
            // width) and top edge (y = 0), so the popup grows out of its top-right corner.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setFillAfter(false);//动画结束后不保持结束位置
            scaleAnimation.setDuration(300);
            layoutAddCustomer.startAnimation(scaleAnimation);
            // The flag is raised in onAnimationStart rather than at this call, so it only turns
            // true once the animation's first frame runs.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * 关闭添加客户按钮动画
     */
    public void closeAddCustomAnimation() {
        if (!isAnimationRuning) {
            layoutAddCustomer.clearAnimation();
            viewAddCustomerTransparent.clearAnimation();
            // The backdrop fades from 1 to 0 over 300 ms, the reverse of the open fade.
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(300);
            viewAddCustomerTransparent.setAnimation(alphaAnimation);
            // Both views go to GONE before the animations start, so layoutAddCustomer reads GONE
            // at once, and the img_right toggle in onClick treats the popup as closed from then
            // on.
            viewAddCustomerTransparent.setVisibility(View.GONE);
            layoutAddCustomer.setVisibility(View.GONE);
            // The reverse of the open scale: from 1 to 0 about the same top-right pivot over 300
            // ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            scaleAnimation.setFillAfter(false);//动画结束后不保持结束位置
            scaleAnimation.setDuration(300);
            layoutAddCustomer.startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * Fetches the full list from MEASURE_LIST; initData, onHiddenChanged, the broadcast receiver
     * and a successful sync all refresh through this method.
     */
    private void getData() {
        MyOkHttpUtil<CustomerListResponse> httpUtil = new MyOkHttpUtil<CustomerListResponse>(activity, NetConstant.MEASURE_LIST, new OnNetResponseListener<CustomerListResponse>() {
            @Override
            public void responseSucceed(int code, CustomerListResponse response) {
                // A null or empty result shows the empty-state view and clears the adapter's
                // previous rows.
                if (response.data != null && response.data.size() > 0) {
                    layoutNodata.setVisibility(View.GONE);
                    recyclerview.setVisibility(View.VISIBLE);
                    adapter.setData(response.data);
                } else {
                    layoutNodata.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                    adapter.setData(response.data);
                }
            }

            @Override
            public void responseFail(int code, String msg) {
                // On failure the rows already shown are kept; the no-data layout appears only if
                // the adapter is already empty, for example when a first load fails.
                if (adapter.getItemCount() <= 0) {
                    layoutNodata.setVisibility(View.VISIBLE);
                    recyclerview.setVisibility(View.GONE);
                } else {
                    recyclerview.setVisibility(View.VISIBLE);
                    layoutNodata.setVisibility(View.GONE);
                }
                ToastUtil.longToast(activity, msg);
            }
        });
        httpUtil.executeDialogRequest(CustomerListResponse.class);
    }

    /**
     * Inner class, so each broadcast can call getData on the fragment that registered it.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits delivery to this action; the check keeps any other intent
            // that reaches onReceive from starting a fetch.
            if (intent.getAction().equals("action_refresh_measure")) {
                getData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before super, so broadcasts stop calling getData once the view is gone.
        if (myBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(myBroadcastReceiver);
        }
        super.onDestroyView();
    }

    /**
     * 同步
     */
    private void synchronize() {
        // After a successful sync the list is refetched; a failed sync shows the failure text
        // followed by the server message and leaves the list unchanged.
        MyOkHttpUtil<BaseNetModel> httpUtil = new MyOkHttpUtil<BaseNetModel>(activity, NetConstant.MEASURE_SYNCHRONIZATION, new OnNetResponseListener<BaseNetModel>() {
            @Override
            public void responseSucceed(int code, BaseNetModel baseNetModel) {
                ToastUtil.longToast(activity, "同步成功！");
                getData();
            }

            @Override
            public void responseFail(int code, String msg) {
                ToastUtil.longToast(activity, "同步失败！" + msg);
            }
        });
        httpUtil.executeDialogRequest(BaseNetModel.class);
    }
}
