/*
 * Binds the activity's view fields to the views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one looks up
 * each id under source, checks its type and assigns the matching field. unbind sets those same
 * eleven fields and the stored target to null, so a second call throws IllegalStateException.
 */
package com.norteria.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

public class MeasureInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards.
   */
  private MeasureInfoActivity target;

  @UiThread
  public MeasureInfoActivity_ViewBinding(MeasureInfoActivity target) {
    // Uses the whole window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeasureInfoActivity_ViewBinding(MeasureInfoActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.imgFloorImage = Utils.findRequiredViewAsType(source, R.id.img_floor_image, "field 'imgFloorImage'", ImageView.class);
    target.txtCustomerName = Utils.findRequiredViewAsType(source, R.id.txt_customer_name, "field 'txtCustomerName'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.imgMeasureState = Utils.findRequiredViewAsType(source, R.id.img_measure_state, "field 'imgMeasureState'", ImageView.class);
    target.layoutSketch = Utils.findRequiredViewAsType(source, R.id.layout_sketch, "field 'layoutSketch'", LinearLayout.class);
    target.layoutAerialView = Utils.findRequiredViewAsType(source, R.id.layout_aerial_view, "field 'layoutAerialView'", LinearLayout.class);
    target.layoutRoam = Utils.findRequiredViewAsType(source, R.id.layout_roam, "field 'layoutRoam'", LinearLayout.class);
    target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.layout_photo, "field 'layoutPhoto'", LinearLayout.class);
    target.layoutNetRendering = Utils.findRequiredViewAsType(source, R.id.layout_net_rendering, "field 'layoutNetRendering'", RelativeLayout.class);
    target.layoutOther = Utils.findRequiredViewAsType(source, R.id.layout_other, "field 'layoutOther'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureInfoActivity target = this.target;
    // Guards against a second unbind, when target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the object no longer refers to the activity.
    this.target = null;

    target.imgFloorImage = null;
    target.txtCustomerName = null;
    target.txtAddress = null;
    target.txtTime = null;
    target.imgMeasureState = null;
    target.layoutSketch = null;
    target.layoutAerialView = null;
    target.layoutRoam = null;
    target.layoutPhoto = null;
    target.layoutNetRendering = null;
    target.layoutOther = null;
  }
}
