/*
 * Connects six views of FavoriteListActivity to its fields via Butter Knife: a back image, two
 * radio buttons and their group, an empty-state layout and an XRecyclerView list. Construction
 * fills all six, and one unbind call later clears them.
 */
package com.norteria.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;

/**
 * Finds the 6 views by id for the activity and clears them again on unbind.
 */
public class FavoriteListActivity_ViewBinding implements Unbinder {
  private FavoriteListActivity target;

  /**
   * Roots the search at the decor view, so call this once the activity's layout is in its window.
   */
  @UiThread
  public FavoriteListActivity_ViewBinding(FavoriteListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteListActivity_ViewBinding(FavoriteListActivity target, View source) {
    this.target = target;

    // A lookup throws IllegalStateException when its id is absent or its view cannot be cast to
    // the given class.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.rbSample = Utils.findRequiredViewAsType(source, R.id.rb_sample, "field 'rbSample'", RadioButton.class);
    target.rbScheme = Utils.findRequiredViewAsType(source, R.id.rb_scheme, "field 'rbScheme'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_nodata, "field 'layoutNoData'", LinearLayout.class);
    // The list view is checked against XRecyclerView, not the platform RecyclerView. A plain
    // RecyclerView under this id would fail the cast.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteListActivity target = this.target;
    // Throws if unbind is called a second time, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.rbSample = null;
    target.rbScheme = null;
    target.radioGroup = null;
    target.layoutNoData = null;
    target.recyclerView = null;
  }
}
