/*
 * Binds and releases the six @BindView fields of SelectCustomerActivity. The constructors look up
 * each id in the given view, or in the window's decor view, and cast it to the field's type.
 * unbind sets the same fields and the stored target back to null.
 */
package com.norteria.activity.prototype;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;

public class SelectCustomerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it first, so a second unbind call throws.
   */
  private SelectCustomerActivity target;

  @UiThread
  public SelectCustomerActivity_ViewBinding(SelectCustomerActivity target) {
    // Searches the whole window, so the activity's content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCustomerActivity_ViewBinding(SelectCustomerActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here instead of leaving a
    // null field.
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txtRight'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.txtNodata = Utils.findRequiredViewAsType(source, R.id.txt_nodata, "field 'txtNodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCustomerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRight = null;
    target.txtTitle = null;
    target.editContent = null;
    target.imgClear = null;
    target.recyclerview = null;
    target.txtNodata = null;
  }
}
