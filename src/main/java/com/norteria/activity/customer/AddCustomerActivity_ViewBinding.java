/*
 * Ties twelve views of AddCustomerActivity (text, edit, image and radio-button views) to its
 * fields through Butter Knife and releases them again. The one-argument constructor picks the
 * decor view as root and passes it to the two-argument one, which fills the fields. A later single
 * call to unbind sets every one of those fields to null.
 */
package com.norteria.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

/**
 * Finds the 12 views by id for the activity and clears them again on unbind.
 */
public class AddCustomerActivity_ViewBinding implements Unbinder {
  private AddCustomerActivity target;

  /**
   * The decor view holds these ids only after the content view is set, so construct this
   * afterwards.
   */
  @UiThread
  public AddCustomerActivity_ViewBinding(AddCustomerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any root view may be given; ids are searched only inside source.
   */
  @UiThread
  public AddCustomerActivity_ViewBinding(AddCustomerActivity target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txtRight'", TextView.class);
    target.txtCommunity = Utils.findRequiredViewAsType(source, R.id.txt_community, "field 'txtCommunity'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
    // Lookups run in order and stop at the first failure. If img_clear is missing, txtTitle,
    // txtRight, txtCommunity and txtTime are already assigned when the IllegalStateException
    // leaves this constructor.
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
    target.editAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'editAddress'", EditText.class);
    target.editRemark = Utils.findRequiredViewAsType(source, R.id.edit_remark, "field 'editRemark'", EditText.class);
    target.imgCommunityIcon = Utils.findRequiredViewAsType(source, R.id.img_community_icon, "field 'imgCommunityIcon'", ImageView.class);
    // rbGentleman and rbLady are fetched as two separate RadioButtons; nothing in this binding
    // groups them.
    target.rbGentleman = Utils.findRequiredViewAsType(source, R.id.rb_gentleman, "field 'rbGentleman'", RadioButton.class);
    target.rbLady = Utils.findRequiredViewAsType(source, R.id.rb_lady, "field 'rbLady'", RadioButton.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCustomerActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtRight = null;
    target.txtCommunity = null;
    target.txtTime = null;
    target.imgClear = null;
    target.editPhone = null;
    target.editAddress = null;
    target.editRemark = null;
    target.imgCommunityIcon = null;
    target.rbGentleman = null;
    target.rbLady = null;
    target.editName = null;
  }
}
