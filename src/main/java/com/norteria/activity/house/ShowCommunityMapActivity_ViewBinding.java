/*
 * Attaches eleven views of ShowCommunityMapActivity to its fields with Butter Knife, including a
 * Baidu MapView, text views and the buttons and layouts around navigation. The constructors
 * perform all lookups up front. unbind, allowed once, sets each field back to null.
 */
package com.norteria.activity.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.norteria.R;

/**
 * Finds the 11 views by id for the activity and clears them again on unbind.
 */
public class ShowCommunityMapActivity_ViewBinding implements Unbinder {
  private ShowCommunityMapActivity target;

  /**
   * Uses the decor view as the search root, which only contains these ids after the layout is set.
   */
  @UiThread
  public ShowCommunityMapActivity_ViewBinding(ShowCommunityMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowCommunityMapActivity_ViewBinding(ShowCommunityMapActivity target, View source) {
    this.target = target;

    // The map is cast to Baidu's MapView; any other view class under bmapView throws
    // IllegalStateException here.
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", MapView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgGoNavigation = Utils.findRequiredViewAsType(source, R.id.img_go_navigation, "field 'imgGoNavigation'", ImageView.class);
    // This is the only untyped lookup in the document. It checks that the id exists but applies no
    // class check, so any View type is accepted.
    target.viewNavigationTransparent = Utils.findRequiredView(source, R.id.view_navigation_transparent, "field 'viewNavigationTransparent'");
    target.layoutNavigation = Utils.findRequiredViewAsType(source, R.id.layout_navigation, "field 'layoutNavigation'", LinearLayout.class);
    // Lookups stop at the first failure, so a missing btn_gaode leaves the six fields above
    // already set.
    target.btnGaode = Utils.findRequiredViewAsType(source, R.id.btn_gaode, "field 'btnGaode'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.txtCommunity = Utils.findRequiredViewAsType(source, R.id.txt_community, "field 'txtCommunity'", TextView.class);
    target.btnBaidu = Utils.findRequiredViewAsType(source, R.id.btn_baidu, "field 'btnBaidu'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowCommunityMapActivity target = this.target;
    // A second unbind throws here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bmapView = null;
    target.imgLeft = null;
    target.txtTitle = null;
    target.imgGoNavigation = null;
    target.viewNavigationTransparent = null;
    target.layoutNavigation = null;
    target.btnGaode = null;
    target.btnCancel = null;
    target.txtAddress = null;
    target.txtCommunity = null;
    target.btnBaidu = null;
  }
}
