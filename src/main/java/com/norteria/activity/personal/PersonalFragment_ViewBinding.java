/*
 * Looks up the eight views that PersonalFragment declares with @BindView and writes them straight
 * into its fields, then nulls the same fields in unbind. The constructor and unbind must list the
 * same fields as the fragment's annotations: any field set here but not cleared there would keep
 * its view after unbinding.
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
 * Fills the fragment's bound fields from source. A view that is missing or has another type makes
 * findRequiredViewAsType throw.
 */
public class PersonalFragment_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can reach the fragment's fields; nulling it there is what the guard
   * checks on a later call.
   */
  private PersonalFragment target;

  /**
   * Unlike the activity bindings, there is only this two-argument form, so the caller must pass
   * the root view the ids are searched under.
   */
  @UiThread
  public PersonalFragment_ViewBinding(PersonalFragment target, View source) {
    this.target = target;

    // The lookups run in field order, so the first missing id throws and leaves the fields after
    // it unset.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
    target.txtNick = Utils.findRequiredViewAsType(source, R.id.txt_nick, "field 'txtNick'", TextView.class);
    target.layoutUserInfo = Utils.findRequiredViewAsType(source, R.id.layout_user_info, "field 'layoutUserInfo'", RelativeLayout.class);
    target.layoutFeedback = Utils.findRequiredViewAsType(source, R.id.layout_feedback, "field 'layoutFeedback'", RelativeLayout.class);
    target.layoutAbout = Utils.findRequiredViewAsType(source, R.id.layout_about, "field 'layoutAbout'", RelativeLayout.class);
    target.layoutVersion = Utils.findRequiredViewAsType(source, R.id.layout_version, "field 'layoutVersion'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalFragment target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.imgLeft = null;
    target.imgHead = null;
    target.txtNick = null;
    target.layoutUserInfo = null;
    target.layoutFeedback = null;
    target.layoutAbout = null;
    target.layoutVersion = null;
  }
}
