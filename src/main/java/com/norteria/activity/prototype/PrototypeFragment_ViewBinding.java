/*
 * Binds PrototypeFragment's annotated view fields from a root view and clears them again. The
 * constructor looks up each id in source and assigns the result to the target. unbind nulls those
 * fields and may be called only once per binding.
 */
package com.norteria.activity.prototype;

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
 * 功能：样板
 */
public class PrototypeFragment_ViewBinding implements Unbinder{

    private PrototypeFragment target;

    @UiThread
    public PrototypeFragment_ViewBinding(PrototypeFragment target, View source) {
        this.target = target;
        target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.layoutSampleRoom = Utils.findRequiredViewAsType(source, R.id.layout_sample_room, "field 'layoutSampleRoom'", RelativeLayout.class);
        target.layoutScheme = Utils.findRequiredViewAsType(source, R.id.layout_scheme, "field 'layoutScheme'", RelativeLayout.class);
        // Looked up as a plain View with no type cast, because the field is declared as View.
        target.viewSchemeLine=Utils.findRequiredView(source,R.id.view_scheme_line,"field 'viewSchemeLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        PrototypeFragment target=this.target;
        // A second unbind finds target already null and throws instead of clearing the fields
        // again.
        if (target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target=null;
        target.imgLeft=null;
        target.txtTitle=null;
        target.layoutSampleRoom=null;
        target.layoutScheme=null;
        target.viewSchemeLine=null;
    }
}
