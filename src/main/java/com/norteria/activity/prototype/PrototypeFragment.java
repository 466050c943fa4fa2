/*
 * Builds the sample page: a titled view with no back arrow and entries that open the sample room
 * list and the custom scheme list. Whether the scheme entry shows depends on the stored user's
 * userType, which initData checks.
 */
package com.norteria.activity.prototype;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseFragment;
import com.norteria.utils.UserUtil;

/**
 * <p/>功能：样板
 */

public class PrototypeFragment extends BaseFragment implements View.OnClickListener{

    @BindView(R.id.img_left)
    ImageView imgLeft;//返回

    @BindView(R.id.txt_title)
    TextView txtTitle;//标题
    @BindView(R.id.layout_sample_room)
    RelativeLayout layoutSampleRoom;//样板房
    @BindView(R.id.layout_scheme)
    RelativeLayout layoutScheme;//定制方案
    @BindView(R.id.view_scheme_line)
    View viewSchemeLine;//定制方案的分割线

    /**
     * 获得当前的上下文
     *
     * @return
     */
    @Override
    public Fragment getFragment() {
        return PrototypeFragment.this;
    }

    @Override
    public void initView() {
        txtTitle.setText("样板");
        imgLeft.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // userType 0, -1 or -2 hides the scheme entry and its divider, and any other type shows
        // both, so type 1 shows them. The stored user info is fetched again for each comparison.
        if (UserUtil.getInstance(activity).getUserInfo().userType==0 || UserUtil.getInstance(activity).getUserInfo().userType==-1 || UserUtil.getInstance(activity).getUserInfo().userType==-2){
            layoutScheme.setVisibility(View.GONE);
            viewSchemeLine.setVisibility(View.GONE);
        }else {
            layoutScheme.setVisibility(View.VISIBLE);
            viewSchemeLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        layoutSampleRoom.setOnClickListener(this);
        layoutScheme.setOnClickListener(this);
    }

    @Override
    public int getViewId() {
        return R.layout.fragment_prototype;
    }

    /**
     * Each entry opens its own list screen. Clicks on any other view are not handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_sample_room:
                startActivity(new Intent(activity, SampleListActivity.class));
                break;
            case R.id.layout_scheme:
                startActivity(new Intent(activity, SchemeListActivity.class));
                break;
        }
    }
}
