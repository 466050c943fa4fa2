/*
 * Binds ZoomImageViewActivity's three view fields to the views with matching ids, and sets them
 * back to null on unbind. The one-argument constructor searches the window's decor view.
 * findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.norteria.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;
import com.norteria.view.MyZoomImageView;

public class ZoomImageViewActivity_ViewBinding implements Unbinder {
  private ZoomImageViewActivity target;

  @UiThread
  public ZoomImageViewActivity_ViewBinding(ZoomImageViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZoomImageViewActivity_ViewBinding(ZoomImageViewActivity target, View source) {
    this.target = target;

    target.imgZoom = Utils.findRequiredViewAsType(source, R.id.img_zoom, "field 'imgZoom'", MyZoomImageView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.show720 = Utils.findRequiredViewAsType(source, R.id.show_720, "field 'show720'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomImageViewActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgZoom = null;
    target.imgRight = null;
    target.show720 = null;
  }
}
