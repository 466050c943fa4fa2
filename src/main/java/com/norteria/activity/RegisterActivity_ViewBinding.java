/*
 * Butter Knife binding that writes seven views of RegisterActivity into its fields and later
 * clears them. Either constructor fills every field at once, and unbind may follow only once.
 */
package com.norteria.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

/**
 * Finds the 7 views by id for the activity and clears them again on unbind.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Uses the window's decor view as the root. The layout must already be set on the activity, or
   * the first lookup below throws.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent under source or the view is not
    // of the given class. The quoted field name is only text for that message.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etSnsCode = Utils.findRequiredViewAsType(source, R.id.et_sns_code, "field 'etSnsCode'", EditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.btnGetCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    target.txtGoLogin = Utils.findRequiredViewAsType(source, R.id.txt_go_login, "field 'txtGoLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local and nulling the field first makes a second unbind throw instead
    // of quietly clearing again.
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each bound field so the activity holds no view references after unbinding.
    target.imgLeft = null;
    target.etPhone = null;
    target.etPassword = null;
    target.etSnsCode = null;
    target.btnSubmit = null;
    target.btnGetCode = null;
    target.txtGoLogin = null;
  }
}
