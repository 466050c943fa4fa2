/*
 * Binds customers to rows inflated from item_measure, filling in the name, address, appointment
 * time and a state icon. The adapter works on its own copy of the list: setData replaces it and
 * deleteData removes one entry by id, and both then redraw all rows. A tap on a row or on its
 * delete button passes the tapped view and the row's CustomerModel, which is read from that view's
 * tag.
 */
package com.norteria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteria.R;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.CustomerModel;
import com.norteria.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Customers to measure. Each row is a SwipeItemLayout: a swipe to the left shows a delete button.
 * The row and the delete button both reach the one item click listener, which tells them apart by
 * the view id (R.id.delete).
 */
public class MeasureAdapter extends RecyclerView.Adapter<MeasureAdapter.MyViewHolder> {

    private Context context;
    private List<CustomerModel> list;
    private OnRecyclerViewItemClickListener<CustomerModel> listener;

    public MeasureAdapter(Context context, List<CustomerModel> list) {
        this.context = context;
        // Copies the list, so the caller's later changes do not show here and deleteData leaves
        // the caller's list alone. A null list throws here, unlike setData.
        this.list = new ArrayList<>(list);
    }

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(List<CustomerModel> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row of the customer with the same id.
     */
    public void deleteData(CustomerModel customerModel) {
        for (int i = 0; i < list.size(); i++) {
            // Matched with TextUtils.equals, so two null ids count as equal. Only the first match
            // is removed: two rows with id "5" leave one.
            if (TextUtils.equals(list.get(i).id, customerModel.id)) {
                list.remove(i);
                // Stopping at the first match also avoids the index shift that remove causes in a
                // forward loop.
                break;
            }
        }
        // Runs even when nothing matched, so all rows redraw either way.
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<CustomerModel> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_measure, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CustomerModel customerModel = list.get(position);
        holder.txtName.setText(TextUtils.isEmpty(customerModel.name) ? "-" : customerModel.name);
        holder.txtAddress.setText(TextUtils.isEmpty(customerModel.detailedAddress) ? "-" : customerModel.detailedAddress);
        // appointmenttime is in milliseconds; zero or less shows no time.
        if (customerModel.appointmenttime > 0) {
            holder.txtTime.setText(DateUtil.getInstance(context).getStringByDate(new Date(customerModel.appointmenttime),
                    DateUtil.getInstance(context).getDateFormatByYYYYMMddHHmm()));
        } else {
            // Clearing the text matters because holders are reused; otherwise a row without a time
            // would show the time of a previous row.
            holder.txtTime.setText("");
        }
        // Only states 1 (not measured) and 3 (measured) show an icon.
        if (customerModel.lfstate == 1) {
            holder.imgState.setVisibility(View.VISIBLE);
            holder.imgState.setImageResource(R.mipmap.ic_not_measure);
        } else if (customerModel.lfstate == 3) {
            holder.imgState.setVisibility(View.VISIBLE);
            holder.imgState.setImageResource(R.mipmap.ic_is_measure);
        } else {
            // Hiding the icon keeps a recycled row from showing another state's icon, e.g. a row
            // with lfstate 2 bound after one with lfstate 1.
            holder.imgState.setVisibility(View.GONE);
        }
        // One handler serves both views and passes the tapped view itself, so the receiver can
        // check its id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (CustomerModel) v.getTag());
                }
            }
        };
        // Both views carry the same model, so a delete tap reports the customer of the row the
        // button sits in.
        holder.layoutItem.setTag(customerModel);
        holder.layoutItem.setOnClickListener(clickListener);
        holder.btnDelete.setTag(customerModel);
        holder.btnDelete.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View layoutItem;
        /**
         * Held as a plain View, because only its id, tag and click are used.
         */
        View btnDelete;
        TextView txtName;
        TextView txtAddress;
        TextView txtTime;
        ImageView imgState;

        public MyViewHolder(View itemView) {
            super(itemView);
            // An id missing from item_measure gives null here, and the failure only shows later,
            // at bind time.
            layoutItem = itemView.findViewById(R.id.layout_item);
            btnDelete = itemView.findViewById(R.id.delete);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtAddress = (TextView) itemView.findViewById(R.id.txt_address);
            txtTime = (TextView) itemView.findViewById(R.id.txt_time);
            imgState = (ImageView) itemView.findViewById(R.id.img_state);
        }
    }
}
