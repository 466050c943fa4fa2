/*
 * Binds SynergyUserListActivity's title TextView and XRecyclerView list into its fields through
 * Butter Knife, and clears both on a single later unbind.
 */
package com.norteria.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;

/**
 * Finds the 2 views by id for the activity and clears them again on unbind.
 */
public class SynergyUserListActivity_ViewBinding implements Unbinder {
  private SynergyUserListActivity target;

  /**
   * Takes the window's decor view, so the activity's layout must be set first.
   */
  @UiThread
  public SynergyUserListActivity_ViewBinding(SynergyUserListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SynergyUserListActivity_ViewBinding(SynergyUserListActivity target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // Throws IllegalStateException unless the view under recyclerview is an XRecyclerView.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SynergyUserListActivity target = this.target;
    // Unbinding twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.recyclerview = null;
  }
}
