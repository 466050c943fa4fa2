/*
 * Assigns EditNickActivity's title and right-side TextViews, nickname EditText and delete image
 * via Butter Knife, and clears all four on one unbind call.
 */
package com.norteria.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

/**
 * Finds the 4 views by id for the activity and clears them again on unbind.
 */
public class EditNickActivity_ViewBinding implements Unbinder {
  private EditNickActivity target;

  /**
   * Delegates with the window's decor view, so binding must happen after the layout is set.
   */
  @UiThread
  public EditNickActivity_ViewBinding(EditNickActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNickActivity_ViewBinding(EditNickActivity target, View source) {
    this.target = target;

    // A lookup that finds no view, or one of another class, throws IllegalStateException, and the
    // remaining fields stay unset.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txtRight'", TextView.class);
    target.editNick = Utils.findRequiredViewAsType(source, R.id.edit_nick, "field 'editNick'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNickActivity target = this.target;
    // A second unbind sees null here and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtRight = null;
    target.editNick = null;
    target.imgDelete = null;
  }
}
