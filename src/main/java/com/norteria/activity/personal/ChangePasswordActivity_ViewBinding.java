/*
 * Butter Knife binding for eight views of ChangePasswordActivity: a title, three password
 * EditTexts, three clear images and a submit button. The constructors assign all eight fields by
 * id, and a single unbind afterwards nulls them.
 */
package com.norteria.activity.personal;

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
 * Finds the 8 views by id for the activity and clears them again on unbind.
 */
public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * The decor view is the root, so the layout must already be in the window when this runs.
   */
  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException on an absent id or wrong class. The ones above it
    // remain assigned; a missing img_clear_1 leaves txtTitle, editOldPassword, imgClear0 and
    // editNewPassword set.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.editOldPassword = Utils.findRequiredViewAsType(source, R.id.edit_old_password, "field 'editOldPassword'", EditText.class);
    target.imgClear0 = Utils.findRequiredViewAsType(source, R.id.img_clear_0, "field 'imgClear0'", ImageView.class);
    target.editNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'editNewPassword'", EditText.class);
    target.imgClear1 = Utils.findRequiredViewAsType(source, R.id.img_clear_1, "field 'imgClear1'", ImageView.class);
    target.editConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edit_confirm_password, "field 'editConfirmPassword'", EditText.class);
    target.imgClear2 = Utils.findRequiredViewAsType(source, R.id.img_clear_2, "field 'imgClear2'", ImageView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // Prevents double unbinding: target is nulled below, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all eight fields so none of these views stay reachable from the activity.
    target.txtTitle = null;
    target.editOldPassword = null;
    target.imgClear0 = null;
    target.editNewPassword = null;
    target.imgClear1 = null;
    target.editConfirmPassword = null;
    target.imgClear2 = null;
    target.btnSubmit = null;
  }
}
