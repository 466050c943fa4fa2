/*
 * Connects ShareActivity's view fields to its layout: the constructor looks up each view id inside
 * the source view and assigns it, and unbind clears those fields again. The one-argument
 * constructor uses the activity window's decor view as the source.
 */
package com.norteria.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the source or the view is not the
    // requested class, and it names the field in the message.
    target.txtShareWechat = Utils.findRequiredViewAsType(source, R.id.txt_share_wechat, "field 'txtShareWechat'", TextView.class);
    target.txtShareWxcircle = Utils.findRequiredViewAsType(source, R.id.txt_share_wxcircle, "field 'txtShareWxcircle'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
    target.txtCustomerName = Utils.findRequiredViewAsType(source, R.id.txt_customer_name, "field 'txtCustomerName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    target.txtSynergy = Utils.findRequiredViewAsType(source, R.id.txt_synergy, "field 'txtSynergy'", TextView.class);
    target.txtShareSms = Utils.findRequiredViewAsType(source, R.id.txt_share_sms, "field 'txtShareSms'", TextView.class);
    target.imgFloorImage = Utils.findRequiredViewAsType(source, R.id.img_floor_image, "field 'imgFloorImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before the fields are nulled.
    this.target = null;

    target.txtShareWechat = null;
    target.txtShareWxcircle = null;
    target.txtAddress = null;
    target.txtCustomerName = null;
    target.txtTime = null;
    target.txtSynergy = null;
    target.txtShareSms = null;
    target.imgFloorImage = null;
  }
}
