/*
 * Binds every view field of CustomerInfoActivity to the view with the matching id under a root
 * view, and clears those fields again in unbind. Each lookup fails at bind time if the id is
 * missing or has the wrong type, and a second unbind throws because target is cleared on the
 * first.
 */
package com.norteria.activity.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norteria.R;

public class CustomerInfoActivity_ViewBinding implements Unbinder {
    private CustomerInfoActivity target;

    @UiThread
    public CustomerInfoActivity_ViewBinding(CustomerInfoActivity target) {
        // Without an explicit root, the activity window's decor view is used, so every id must be
        // present in the activity's content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CustomerInfoActivity_ViewBinding(CustomerInfoActivity target, View source) {
        // Kept so unbind can null the same fields later and detect a repeated call.
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is not the given class;
        // the quoted field text is used in that error.
        target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
        target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txt_name, "field 'txtName'", TextView.class);
        target.txtCustomerId = Utils.findRequiredViewAsType(source, R.id.txt_customer_id, "field 'txtCustomerId'", TextView.class);
        target.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", LinearLayout.class);
        target.layoutFavorite = Utils.findRequiredViewAsType(source, R.id.layout_favorite, "field 'layoutFavorite'", LinearLayout.class);
        target.txtCommunity = Utils.findRequiredViewAsType(source, R.id.txt_community, "field 'txtCommunity'", TextView.class);
        target.layoutCommunity = Utils.findRequiredViewAsType(source, R.id.layout_community, "field 'layoutCommunity'", LinearLayout.class);
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", TextView.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", TextView.class);
        target.layoutPhone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layoutPhone'", LinearLayout.class);
        target.txtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'txtTime'", TextView.class);
        target.txtRemark = Utils.findRequiredViewAsType(source, R.id.txt_remark, "field 'txtRemark'", TextView.class);
        target.txtInfostate = Utils.findRequiredViewAsType(source, R.id.txt_infostate, "field 'txtInfostate'", TextView.class);
        target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDelete'", Button.class);
        target.btnGoMeasure = Utils.findRequiredViewAsType(source, R.id.btn_go_measure, "field 'btnGoMeasure'", Button.class);
        // The backdrop field is a plain View, so it is looked up without a type check.
        target.viewContactCustomerTransparent = Utils.findRequiredView(source, R.id.view_contact_customer_transparent, "field 'viewContactCustomerTransparent'");
        target.btnCallPhone = Utils.findRequiredViewAsType(source, R.id.btn_call_phone, "field 'btnCallPhone'", Button.class);
        target.btnSendSms = Utils.findRequiredViewAsType(source, R.id.btn_send_sms, "field 'btnSendSms'", Button.class);
        target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        target.layoutContactCustomer = Utils.findRequiredViewAsType(source, R.id.layout_contact_customer, "field 'layoutContactCustomer'", LinearLayout.class);
    }

    /**
     * Subclasses that override this must call it, so every field here is still cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        CustomerInfoActivity target = this.target;
        // target is null only after an earlier unbind, so a second call fails here instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views.
        target.imgLeft = null;
        target.imgRight = null;
        target.txtTitle = null;
        target.imgHead = null;
        target.txtName = null;
        target.txtCustomerId = null;
        target.layoutUser = null;
        target.layoutFavorite = null;
        target.txtCommunity = null;
        target.layoutCommunity = null;
        target.txtAddress = null;
        target.txtPhone = null;
        target.layoutPhone = null;
        target.txtTime = null;
        target.txtRemark = null;
        target.txtInfostate = null;
        target.btnDelete = null;
        target.btnGoMeasure = null;
        target.viewContactCustomerTransparent = null;
        target.btnCallPhone = null;
        target.btnSendSms = null;
        target.btnCancel = null;
        target.layoutContactCustomer = null;
    }
}
