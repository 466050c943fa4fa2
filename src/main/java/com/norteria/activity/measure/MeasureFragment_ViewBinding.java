/*
 * Binds MeasureFragment's @BindView fields to the views found in a given root view, and clears
 * them again on unbind. The constructor looks up each id through Butter Knife's required-view
 * helpers. These throw, naming the quoted field, when a view is missing or, for the typed lookups,
 * of the wrong class. unbind sets every bound field to null, so the fragment stops holding views
 * of a layout that is gone.
 */
package com.norteria.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

public class MeasureFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the check there uses this to reject a second call.
   */
  private MeasureFragment target;

  @UiThread
  public MeasureFragment_ViewBinding(MeasureFragment target, View source) {
    this.target = target;

    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
    target.layoutAddCustomer = Utils.findRequiredViewAsType(source, R.id.layout_add_customer, "field 'layoutAddCustomer'", LinearLayout.class);
    target.txtAddCustomer = Utils.findRequiredViewAsType(source, R.id.txt_add_customer, "field 'txtAddCustomer'", TextView.class);
    target.txtSynchronize = Utils.findRequiredViewAsType(source, R.id.txt_synchronize, "field 'txtSynchronize'", TextView.class);
    // viewLine is declared as a plain View, so it uses the untyped lookup and needs no class
    // check; viewAddCustomerTransparent below is handled the same way.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.btnAddCustomer = Utils.findRequiredViewAsType(source, R.id.btn_add_customer, "field 'btnAddCustomer'", Button.class);
    target.viewAddCustomerTransparent = Utils.findRequiredView(source, R.id.view_add_customer_transparent, "field 'viewAddCustomerTransparent'");
    target.layoutNodata = Utils.findRequiredViewAsType(source, R.id.layout_nodata, "field 'layoutNodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureFragment target = this.target;
    // A second unbind throws IllegalStateException instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding holds no reference to the fragment
    // afterwards.
    this.target = null;

    target.imgLeft = null;
    target.imgRight = null;
    target.txtTitle = null;
    target.recyclerview = null;
    target.layoutSearch = null;
    target.layoutAddCustomer = null;
    target.txtAddCustomer = null;
    target.txtSynchronize = null;
    target.viewLine = null;
    target.btnAddCustomer = null;
    target.viewAddCustomerTransparent = null;
    target.layoutNodata = null;
  }
}
