/*
 * Shows a two-column, pull-to-refresh list of sample rooms fetched a page at a time, with two
 * filters, style and room type, picked from one shared drop-down grid. getRoomStyleAndTypeFiltrate
 * fetches the two filter lists once. A tap on a tab header opens the grid with that tab's list
 * through openFiltrateAnimation. A tap on a grid item stores the chosen index, closes the grid and
 * reloads page 1 through getData, which sends the page and the chosen filter ids; its callbacks
 * replace or append the adapter's data and drop answers whose page or filters no longer match. The
 * isAnimationRuning flag is shared by both slides, so an open or close is ignored while another
 * slide plays.
 */
package com.norteria.activity.prototype;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;
import com.norteria.activity.ZoomImageViewActivity;
import com.norteria.activity.base.BaseActivity;
import com.norteria.adapter.FiltrateAdapter;
import com.norteria.adapter.SampleListAdapter;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.FiltrateDataModel;
import com.norteria.model.SampleModel;
import com.norteria.model.response.FiltrateDataListResponse;
import com.norteria.model.response.SampleListResponse;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.AppUtil;
import com.norteria.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 样板间列表
 */
public class SampleListActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.view_filtrate_transparent)
    View viewFiltrateTransparent;
    @BindView(R.id.gv_filtrate_data)
    GridView gvFiltrateData;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_room_style)
    TextView txtRoomStyle;
    @BindView(R.id.img_room_style_arrow)
    ImageView imgRoomStyleArrow;
    @BindView(R.id.layout_room_style)
    LinearLayout layoutRoomStyle;
    @BindView(R.id.txt_room_type)
    TextView txtRoomType;
    @BindView(R.id.img_room_type_arrow)
    ImageView imgRoomTypeArrow;
    @BindView(R.id.layout_room_type)
    LinearLayout layoutRoomType;
    @BindView(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerView;
    @BindView(R.id.view_room_style_line)
    View viewRoomStyleLine;
    @BindView(R.id.view_room_type_line)
    View viewRoomTypeLine;

    /**
     * Holds the list shown in the recycler view; it must exist before initListener runs, since
     * that method registers the item-click listener on it.
     */
    SampleListAdapter sampleListAdapter;

    /**
     * 1-based page number sent as pageIndex; refresh and filter changes reset it to 1, load-more
     * raises it, and a failed load-more lowers it again.
     */
    int page;
    /**
     * isRoomStyle tells which filter the shared grid is showing (true for style, false for room
     * type), so onItemClick knows which label and index to update; isAnimationRuning is true from
     * the start to the end of an open or close slide and blocks new ones meanwhile.
     */
    boolean isRoomStyle, isAnimationRuning;
    /**
     * Both start empty in initData and are replaced by the fetched lists; position 0 of each acts
     * as the entry that sends no filter.
     */
    List<FiltrateDataModel> filtrateRoomTypeList, filtrateRoomStyleList;
    /**
     * Rebuilt on every open from the chosen tab's list, so the mark it shows comes from the index
     * passed at open time; onItemClick moves the mark before closing.
     */
    FiltrateAdapter filtrateAdapter;
    /**
     * Position of the chosen item in each filter list; both start at 0 (no filter) and are read by
     * getData for the request and by openFiltrateAnimation to mark the current choice.
     */
    int roomStyleSelectedIndex, roomTypeSelectedIndex;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("样板间");
        recyclerView.setArrowImageView(R.mipmap.ic_pull_arrow);
        View loadingMoreFooter = LayoutInflater.from(activity).inflate(R.layout.footer_more_loading, null);
        loadingMoreFooter.setVisibility(View.GONE);
        loadingMoreFooter.setMinimumWidth(AppUtil.getInstance(activity).getDisplayWidth());
        recyclerView.setFootViewText(getString(R.string.loading), "没有更多了");

        // Two items per row.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initData() {
        isRoomStyle = false;
        isAnimationRuning = false;
        filtrateRoomTypeList = new ArrayList<>();
        filtrateRoomStyleList = new ArrayList<>();
        // The list starts empty and is filled by the first getData answer.
        sampleListAdapter = new SampleListAdapter(activity, new ArrayList<SampleModel>(), 1);
        recyclerView.setAdapter(sampleListAdapter);

        // The two filter lists load in the background; until they arrive, the grid opens with the
        // empty lists set above.
        getRoomStyleAndTypeFiltrate();

        page = 1;
        // The first load uses the dialog request path, which replaces the list without ending any
        // pull state.
        getData(true);
    }

    @Override
    public void initListener() {
        imgLeft.setOnClickListener(this);
        layoutRoomStyle.setOnClickListener(this);
        layoutRoomType.setOnClickListener(this);
        viewFiltrateTransparent.setOnClickListener(this);

        // A tap updates only the tab that opened the grid: its label turns the primary colour and
        // shows the item's name, or the default text for position 0, and its index is stored; the
        // list then reloads from page 1 with the new filter pair.
        gvFiltrateData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isRoomStyle) {
                    txtRoomStyle.setTextColor(getResources().getColor(R.color.color_primary));
                    imgRoomStyleArrow.setImageResource(R.mipmap.arrow_bottom_blue);
                    if (position != 0) {
                        FiltrateDataModel item = (FiltrateDataModel) parent.getItemAtPosition(position);
                        txtRoomStyle.setText(item.name);
                    } else {
                        txtRoomStyle.setText("风格");
                    }
                    roomStyleSelectedIndex = position;
                } else {
                    txtRoomType.setTextColor(getResources().getColor(R.color.color_primary));
                    imgRoomTypeArrow.setImageResource(R.mipmap.arrow_bottom_blue);
                    if (position != 0) {
                        FiltrateDataModel item = (FiltrateDataModel) parent.getItemAtPosition(position);
                        txtRoomType.setText(item.name);
                    } else {
                        txtRoomType.setText("户型");
                    }
                    roomTypeSelectedIndex = position;
                }
                filtrateAdapter.setSelectedIndex(position);
                // The close is skipped while a slide is still running, but the reload below
                // happens anyway.
                closeFiltrateAnimation();
                // 刷新数据
                page = 1;
                getData(true);
            }
        });
        // Refresh resets to page 1 and load-more asks for the next page; both use the non-dialog
        // path, so the callback ends the matching pull state.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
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

        // Opens the zoom view with the tapped sample and passes true under intent_is_sample_page,
        // where SchemeListActivity passes false.
        sampleListAdapter.setOnRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener<SampleModel>() {
            @Override
            public void onItemClick(View view, SampleModel data) {
                Intent intent = new Intent(activity, ZoomImageViewActivity.class);
                intent.putExtra("intent_select_data", data);
                intent.putExtra("intent_is_sample_page", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_sample_list;
    }

    @Override
    public void onClick(View v) {
        // Any tap on a tab header while the grid is shown closes it, even a tap on the other tab;
        // only a tap while it is hidden switches the highlighted tab and opens the grid.
        switch (v.getId()) {
            case R.id.img_left:
                goFinish();
                break;
            case R.id.view_filtrate_transparent:
                closeFiltrateAnimation();
                break;
            case R.id.layout_room_style:
                if (gvFiltrateData.getVisibility() == View.VISIBLE) {
                    closeFiltrateAnimation();
                } else {
                    // The underline and colour mark the chosen tab and the other tab is reset to
                    // gray; closeFiltrateAnimation later reads these underlines to pick the arrow
                    // colours.
                    viewRoomStyleLine.setVisibility(View.VISIBLE);
                    txtRoomStyle.setTextColor(getResources().getColor(R.color.color_primary));
                    viewRoomTypeLine.setVisibility(View.GONE);
                    imgRoomTypeArrow.setImageResource(R.mipmap.arrow_bottom_gray);
                    txtRoomType.setTextColor(getResources().getColor(R.color.color_main_text));

                    isRoomStyle = true;
                    openFiltrateAnimation(imgRoomStyleArrow, filtrateRoomStyleList, roomStyleSelectedIndex);
                }
                break;
            case R.id.layout_room_type:
                if (gvFiltrateData.getVisibility() == View.VISIBLE) {
                    closeFiltrateAnimation();
                } else {
                    viewRoomStyleLine.setVisibility(View.GONE);
                    imgRoomStyleArrow.setImageResource(R.mipmap.arrow_bottom_gray);
                    txtRoomStyle.setTextColor(getResources().getColor(R.color.color_main_text));
                    viewRoomTypeLine.setVisibility(View.VISIBLE);
                    txtRoomType.setTextColor(getResources().getColor(R.color.color_primary));

                    isRoomStyle = false;
                    openFiltrateAnimation(imgRoomTypeArrow, filtrateRoomTypeList, roomTypeSelectedIndex);
                }
                break;
        }
    }

    /**
     * Fills the shared grid with the given list and the index to mark, turns the arrow upward,
     * fades in the dim overlay and slides the grid into place over 300 ms; does nothing while a
     * slide is running.
     */
    public void openFiltrateAnimation(ImageView imgArrow, List<FiltrateDataModel> filtrateList, int selectedIndex) {
        if (!isAnimationRuning) {
            imgArrow.setImageResource(R.mipmap.arrow_top_blue);
            filtrateAdapter = new FiltrateAdapter(activity, filtrateList, selectedIndex);
            gvFiltrateData.setAdapter(filtrateAdapter);
            gvFiltrateData.clearAnimation();
            viewFiltrateTransparent.clearAnimation();
            //动画
            AlphaAnimation transparentAnimation = new AlphaAnimation(0.0f, 1.0f);
            transparentAnimation.setDuration(300);
            viewFiltrateTransparent.setAnimation(transparentAnimation);
            viewFiltrateTransparent.setVisibility(View.VISIBLE);
            gvFiltrateData.setVisibility(View.VISIBLE);
            // The Y offset starts at -1 times the grid's own height, just above its place, and
            // ends at 0; X stays unchanged.
            TranslateAnimation mShowAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0.0f
            );
            mShowAction.setFillAfter(false);
            mShowAction.setDuration(300);
            gvFiltrateData.startAnimation(mShowAction);
            mShowAction.setAnimationListener(new Animation.AnimationListener() {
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
     * Points each tab arrow down, blue for the tab whose underline is shown and gray for the
     * other, then starts a fade on the overlay and an upward slide on the grid over 300 ms.
     * Visibility becomes GONE at once, so the visibility checks in onClick and goFinish treat the
     * panel as closed right away.
     */
    public void closeFiltrateAnimation() {
        if (!isAnimationRuning) {
            if (viewRoomStyleLine.getVisibility() == View.VISIBLE) {
                imgRoomStyleArrow.setImageResource(R.mipmap.arrow_bottom_blue);
            } else {
                imgRoomStyleArrow.setImageResource(R.mipmap.arrow_bottom_gray);
            }
            if (viewRoomTypeLine.getVisibility() == View.VISIBLE) {
                imgRoomTypeArrow.setImageResource(R.mipmap.arrow_bottom_blue);
            } else {
                imgRoomTypeArrow.setImageResource(R.mipmap.arrow_bottom_gray);
            }
            gvFiltrateData.clearAnimation();
            viewFiltrateTransparent.clearAnimation();
            // 关闭动画
            AlphaAnimation transparentAnimation = new AlphaAnimation(1.0f, 0.0f);
            transparentAnimation.setDuration(300);
            viewFiltrateTransparent.setAnimation(transparentAnimation);
            viewFiltrateTransparent.setVisibility(View.GONE);
            gvFiltrateData.setVisibility(View.GONE);
            // 关闭动画
            TranslateAnimation mHiddenAction = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1
            );
            mHiddenAction.setFillAfter(false);
            mHiddenAction.setDuration(300);
            gvFiltrateData.startAnimation(mHiddenAction);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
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
     * Requests one page of samples for the current page and filters; isDialog picks
     * executeDialogRequest over executeDefaultRequest. A dialog load replaces the list on success
     * and only toasts on failure, while a non-dialog load replaces on page 1, appends later pages
     * and ends the refresh or load-more state.
     */
    private void getData(final boolean isDialog) {
        // The page and filters this request asks for: a load-more answered after the list went
        // back to page 1, or an answer for filters since changed, only ends the load-more.
        final int pageIndex = page, styleIndex = roomStyleSelectedIndex, typeIndex = roomTypeSelectedIndex;
        MyOkHttpUtil<SampleListResponse> http = new MyOkHttpUtil<>(activity, NetConstant.SAMPLE_LIST, new OnNetResponseListener<SampleListResponse>() {
            @Override
            public void responseSucceed(int code, SampleListResponse result) {
                // Example: a load-more asks for page 3, then a pull-to-refresh sets page to 1; the
                // late page 3 answer finds 3 != 1 and is dropped.
                if (pageIndex != page || styleIndex != roomStyleSelectedIndex || typeIndex != roomTypeSelectedIndex) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                if (!isDialog) {
                    if (page == 1) {
                        sampleListAdapter.setData(result.data);
                        recyclerView.refreshComplete();
                    } else {
                        sampleListAdapter.addData(result.data);
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    sampleListAdapter.setData(result.data);
                }
            }

            @Override
            public void responseFail(int code, String msg) {
                if (pageIndex != page || styleIndex != roomStyleSelectedIndex || typeIndex != roomTypeSelectedIndex) {
                    recyclerView.loadMoreComplete();
                    return;
                }
                // On failure the list is left as it is; the pull state is ended, and the message
                // is shown as a toast.
                if (!isDialog) {
                    // Example: page 2 fails, page drops back to 1, and the next load-more raises
                    // it to 2 again.
                    if (page == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        // The failed page is asked for again by the next load-more.
                        page--;
                        recyclerView.loadMoreComplete();
                    }
                }
                ToastUtil.longToast(activity, msg);
            }
        });
        // A filter is sent only for an index above 0, and its id is read from the list held at
        // request time.
        if (roomStyleSelectedIndex > 0){
            http.addParams("styleType", filtrateRoomStyleList.get(roomStyleSelectedIndex).id);
        }
        if (roomTypeSelectedIndex > 0){
            http.addParams("roomType", filtrateRoomTypeList.get(roomTypeSelectedIndex).id);
        }
        // The page number goes out as a string, with the page size fixed at 20 items.
        http.addParams("pageIndex", "" + page);
        http.addParams("pageSize", "20");
        if (!isDialog) {
            http.executeDefaultRequest(SampleListResponse.class);
        } else {
            http.executeDialogRequest(SampleListResponse.class);
        }
    }

    /**
     * Fetches the room-type and style filter lists in two independent requests; each success
     * replaces its field, and a failure is silent and keeps the previous list.
     */
    private void getRoomStyleAndTypeFiltrate() {
        // 户型
        MyOkHttpUtil<FiltrateDataListResponse> roomTypeHttp = new MyOkHttpUtil<>(activity, NetConstant.GET_SAMPLE_LOCATE_TYPE, new OnNetResponseListener<FiltrateDataListResponse>() {
            @Override
            public void responseSucceed(int code, FiltrateDataListResponse result) {
                filtrateRoomTypeList = result.data;
            }

            @Override
            public void responseFail(int code, String msg) {
            }
        });
        roomTypeHttp.executeDefaultRequest(FiltrateDataListResponse.class);

        // 风格
        MyOkHttpUtil<FiltrateDataListResponse> roomStyleHttp = new MyOkHttpUtil<>(activity, NetConstant.GET_SAMPLE_STYLE, new OnNetResponseListener<FiltrateDataListResponse>() {
            @Override
            public void responseSucceed(int code, FiltrateDataListResponse result) {
                filtrateRoomStyleList = result.data;
            }

            @Override
            public void responseFail(int code, String msg) {
            }
        });
        roomStyleHttp.executeDefaultRequest(FiltrateDataListResponse.class);
    }

    /**
     * The back key is consumed and sent through goFinish, so a first press closes an open filter
     * grid and the next one leaves the screen; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goFinish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Closes the grid when it is shown, otherwise finishes the activity; while a slide runs the
     * close is skipped, so the press has no effect.
     */
    private void goFinish() {
        if (gvFiltrateData.getVisibility() == View.VISIBLE) {
            closeFiltrateAnimation();
        } else {
            finish();
        }
    }
}
