/*
 * Shows one sample image full screen. The user can favourite it, or, when the screen was opened
 * with a favourite id, delete that favourite. initView reads all state from launch extras, and
 * initData then loads the image from one of two base URLs depending on whether the sample page
 * opened it. The right-hand icon acts on favoriteId: when empty it favourites through a customer
 * selection screen, and when set it deletes after a confirmation. The panorama link is visible
 * only for the sample page.
 */
package com.norteria.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;
import com.norteria.activity.prototype.SelectCustomerActivity;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.listener.OnNetResponseListener;
import com.norteria.model.BaseNetModel;
import com.norteria.model.SampleModel;
import com.norteria.net.request.MyOkHttpUtil;
import com.norteria.utils.GlideUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.view.MyZoomImageView;

public class ZoomImageViewActivity extends BaseActivity {

    @BindView(R.id.img_zoom)
    MyZoomImageView imgZoom;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.show_720)
    TextView show720;

    /**
     * Must be supplied in the launch intent, since initData and the listeners read its fields
     * directly.
     */
    private SampleModel sampleModel;
    /**
     * Empty or absent means favourite mode; a value means delete mode, which uses it as the id to
     * delete.
     */
    private String favoriteId;
    boolean isSamplePage;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        isSamplePage = getIntent().getBooleanExtra("intent_is_sample_page", false);
        sampleModel = (SampleModel) getIntent().getSerializableExtra("intent_select_data");
        favoriteId = getIntent().getStringExtra("intent_favorite_id");
        if (isSamplePage) {
            show720.setVisibility(View.VISIBLE);
        } else {
            show720.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(favoriteId)) {
            imgRight.setImageResource(R.mipmap.ic_favorite);
        } else {
            imgRight.setImageResource(R.mipmap.ic_white_delete);
        }
    }

    @Override
    public void initData() {
        // The placeholder is set first, so it stays in place when sampleImgs is empty and shows
        // while a load runs.
        imgZoom.setImageResource(R.drawable.global_img_default);
        if (!TextUtils.isEmpty(sampleModel.sampleImgs)) {
            // sampleImgs is a relative path joined to Config.BASE_URL for sample-page images and
            // to Config.SWJ_EX_URL otherwise.
            String baseUrl = isSamplePage ? Config.BASE_URL : Config.SWJ_EX_URL;
            GlideUtil.getInstance(activity).displayImage(activity, baseUrl + sampleModel.sampleImgs, imgZoom);
        }
    }

    @Override
    public void initListener() {
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(favoriteId)) {
                    favoriteSample();
                } else {
                    showDeleteFavoriteDailog();
                }
            }
        });

        show720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens panoramaUrl with ACTION_VIEW, so the system picks which app displays it.
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_VIEW);

                Uri content_url = Uri.parse(sampleModel.panoramaUrl);

                intent.setData(content_url);

                startActivity(intent);
            }
        });
    }

    @Override
    public int getViewId() {
        return R.layout.ac_zoomimageview;
    }

    /**
     * Confirming runs the delete request and then dismisses the dialog.
     */
    private void showDeleteFavoriteDailog() {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
        sweetAlertDialog.setTitleText("删除确认");
        sweetAlertDialog.setContentText("确定删除该收藏吗？");
        sweetAlertDialog.setConfirmText(getString(R.string.confirm));
        sweetAlertDialog.setCancelText(getString(R.string.cancel));
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                deleteFavorite();
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
    }

    /**
     * Deletes the favourite by favoriteId and closes the screen only on success. On failure the
     * server's message is shown.
     */
    private void deleteFavorite() {
        MyOkHttpUtil<BaseNetModel> myOkHttpUtil = new MyOkHttpUtil<>(activity, NetConstant.DEL_FAVORITE, new OnNetResponseListener<BaseNetModel>() {

            @Override
            public void responseSucceed(int code, BaseNetModel baseNetModel) {
                ToastUtil.longToast(activity, "删除成功");

                finish();
            }

            @Override
            public void responseFail(int code, String err) {
                ToastUtil.longToast(activity, err);
            }
        });

        myOkHttpUtil.addParams("id", favoriteId);
        myOkHttpUtil.executeDialogRequest(BaseNetModel.class);
    }

    /**
     * Passes type 1 for the sample page and 2 otherwise. Only type 2 also carries the full file
     * path and the scheme name.
     */
    private void favoriteSample() {
        Intent intent = new Intent(activity, SelectCustomerActivity.class);
        intent.putExtra("intent_sample_id", sampleModel.id);
        intent.putExtra("intent_type", isSamplePage ? 1 : 2);
        if (!isSamplePage) {
            intent.putExtra("intent_full_file_path", sampleModel.fullFilePath);
            intent.putExtra("intent_scheme_name", sampleModel.schemeName);
        }
        startActivity(intent);
    }
}
