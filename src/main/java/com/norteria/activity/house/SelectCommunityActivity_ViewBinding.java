/*
 * Butter Knife binding for six views of SelectCommunityActivity: a RecyclerView, a search
 * EditText, a clear image, a cancel text, a hint text and a label layout. Construction looks each
 * one up and stores it. A single unbind call afterwards drops the stored references.
 */
package com.norteria.activity.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

/**
 * Finds the 6 views by id for the activity and clears them again on unbind.
 */
public class SelectCommunityActivity_ViewBinding implements Unbinder {
  private SelectCommunityActivity target;

  /**
   * Uses the window's decor view, so the content view has to be set before this runs.
   */
  @UiThread
  public SelectCommunityActivity_ViewBinding(SelectCommunityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectCommunityActivity_ViewBinding(SelectCommunityActivity target, View source) {
    this.target = target;

    // This list is typed as the platform support RecyclerView, so any subclass under this id also
    // passes the cast.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.editKey = Utils.findRequiredViewAsType(source, R.id.edit_key, "field 'editKey'", EditText.class);
    // Like every lookup here, this throws IllegalStateException if img_clear is absent or not an
    // ImageView.
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txt_cancel, "field 'txtCancel'", TextView.class);
    target.txtNoSearchHint = Utils.findRequiredViewAsType(source, R.id.txt_no_search_hint, "field 'txtNoSearchHint'", TextView.class);
    target.layoutNearbyLabel = Utils.findRequiredViewAsType(source, R.id.layout_nearby_label, "field 'layoutNearbyLabel'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCommunityActivity target = this.target;
    // The local copy plus null check lets unbind succeed only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.editKey = null;
    target.imgClear = null;
    target.txtCancel = null;
    target.txtNoSearchHint = null;
    target.layoutNearbyLabel = null;
  }
}
