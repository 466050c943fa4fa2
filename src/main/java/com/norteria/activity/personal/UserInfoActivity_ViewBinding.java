/*
 * Binds the user info screen's fields to views of its layout through Butter Knife. A constructor
 * looks up each id under a root view and writes the cast view into the activity's field. unbind()
 * later sets those fields back to null. The binding holds the activity only until unbind(), and
 * that can succeed once.
 */
package com.norteria.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

/**
 * Finds the 8 views by id for the activity and clears them again on unbind.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); null means the bindings are cleared.
   */
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The window's decor view is the root, so the activity's content view must be set before this
    // runs, or the lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup searches the subtree under source and casts to the given class. A missing id or
    // a view of another type throws, with the quoted field name in the message.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", RelativeLayout.class);
    target.txtAccount = Utils.findRequiredViewAsType(source, R.id.txt_account, "field 'txtAccount'", TextView.class);
    target.layoutNick = Utils.findRequiredViewAsType(source, R.id.layout_nick, "field 'layoutNick'", RelativeLayout.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
    target.layoutChangePassword = Utils.findRequiredViewAsType(source, R.id.layout_change_password, "field 'layoutChangePassword'", RelativeLayout.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.txtNick = Utils.findRequiredViewAsType(source, R.id.txt_nick, "field 'txtNick'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind() fails here instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds its views, so it must not use these fields again.
    target.txtTitle = null;
    target.layoutHead = null;
    target.txtAccount = null;
    target.layoutNick = null;
    target.txtName = null;
    target.layoutChangePassword = null;
    target.imgHead = null;
    target.txtNick = null;
  }
}
