/*
 * Binds the seven view fields of CustomerListFragment to views found by id in the inflated layout,
 * and clears them again on unbind.
 */
package com.norteria.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;

public class CustomerListFragment_ViewBinding implements Unbinder {
  private CustomerListFragment target;

  @UiThread
  public CustomerListFragment_ViewBinding(CustomerListFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing from source or
    // the view has a different type, so the layout must contain all seven ids.
    target.rbMeasureState = Utils.findRequiredViewAsType(source, R.id.rb_measure_state, "field 'rbMeasureState'", RadioButton.class);
    target.rbDesignState = Utils.findRequiredViewAsType(source, R.id.rb_design_state, "field 'rbDesignState'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", RelativeLayout.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.btnAddCustomer = Utils.findRequiredViewAsType(source, R.id.btn_add_customer, "field 'btnAddCustomer'", Button.class);
    target.layoutNodata = Utils.findRequiredViewAsType(source, R.id.layout_nodata, "field 'layoutNodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerListFragment target = this.target;
    // unbind may run only once, because target is set to null and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views once its view is gone.
    target.rbMeasureState = null;
    target.rbDesignState = null;
    target.radioGroup = null;
    target.layoutSearch = null;
    target.recyclerview = null;
    target.btnAddCustomer = null;
    target.layoutNodata = null;
  }
}
