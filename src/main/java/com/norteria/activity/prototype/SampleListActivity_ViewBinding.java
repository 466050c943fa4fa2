/*
 * Wires SampleListActivity's view fields to the views of its layout using Butter Knife: the
 * constructor looks up each id under a root view and assigns it to the matching field, and unbind
 * clears them all. The one-argument constructor uses the activity window's decor view as the root.
 */
package com.norteria.activity.prototype;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norteria.R;

public class SampleListActivity_ViewBinding implements Unbinder {
  private SampleListActivity target;

  @UiThread
  public SampleListActivity_ViewBinding(SampleListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SampleListActivity_ViewBinding(SampleListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source and casts the view to the
    // given class; the quoted text names the field in that error.
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    // Fields declared as plain View are looked up with findRequiredView, which needs no cast.
    target.viewFiltrateTransparent = Utils.findRequiredView(source, R.id.view_filtrate_transparent, "field 'viewFiltrateTransparent'");
    target.gvFiltrateData = Utils.findRequiredViewAsType(source, R.id.gv_filtrate_data, "field 'gvFiltrateData'", GridView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtRoomStyle = Utils.findRequiredViewAsType(source, R.id.txt_room_style, "field 'txtRoomStyle'", TextView.class);
    target.imgRoomStyleArrow = Utils.findRequiredViewAsType(source, R.id.img_room_style_arrow, "field 'imgRoomStyleArrow'", ImageView.class);
    target.layoutRoomStyle = Utils.findRequiredViewAsType(source, R.id.layout_room_style, "field 'layoutRoomStyle'", LinearLayout.class);
    target.txtRoomType = Utils.findRequiredViewAsType(source, R.id.txt_room_type, "field 'txtRoomType'", TextView.class);
    target.imgRoomTypeArrow = Utils.findRequiredViewAsType(source, R.id.img_room_type_arrow, "field 'imgRoomTypeArrow'", ImageView.class);
    target.layoutRoomType = Utils.findRequiredViewAsType(source, R.id.layout_room_type, "field 'layoutRoomType'", LinearLayout.class);
    target.layoutNoData = Utils.findRequiredViewAsType(source, R.id.layout_nodata, "field 'layoutNoData'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", XRecyclerView.class);
    target.viewRoomStyleLine = Utils.findRequiredView(source, R.id.view_room_style_line, "field 'viewRoomStyleLine'");
    target.viewRoomTypeLine = Utils.findRequiredView(source, R.id.view_room_type_line, "field 'viewRoomTypeLine'");
  }

  /**
   * Works once per binding: target is nulled first, so a second call throws IllegalStateException;
   * afterwards every bound field of the activity is null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    SampleListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLeft = null;
    target.viewFiltrateTransparent = null;
    target.gvFiltrateData = null;
    target.txtTitle = null;
    target.txtRoomStyle = null;
    target.imgRoomStyleArrow = null;
    target.layoutRoomStyle = null;
    target.txtRoomType = null;
    target.imgRoomTypeArrow = null;
    target.layoutRoomType = null;
    target.layoutNoData = null;
    target.recyclerView = null;
    target.viewRoomStyleLine = null;
    target.viewRoomTypeLine = null;
  }
}
