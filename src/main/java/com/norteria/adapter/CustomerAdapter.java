/*
 * Shows a list of customers under one fixed header row that holds an add-customer entry. Position
 * 0 is always the header and position n shows customer n-1, so the item count is one more than the
 * list size. Clicks on either row type go to one optional listener with the clicked view's tag.
 * The header's entry can be hidden without removing its slot.
 */
package com.norteria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norteria.R;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.CustomerModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.MyViewHolder> {

    private Context context;
    private List<CustomerModel> list;
    private OnRecyclerViewItemClickListener<CustomerModel> listener;
    /**
     * When true, the header's add layout is set GONE, but position 0 still exists.
     */
    private boolean isHideAddCustomer;

    /**
     * View type codes from getItemViewType; onCreateViewHolder and MyViewHolder use them to choose
     * the layout and the views to look up.
     */
    private final int ITEM_HEAD = 1;
    private final int ITEM_BODY = 2;

    public CustomerAdapter(Context context, List<CustomerModel> list) {
        this.context = context;
        // Copies the list, so later changes to the caller's list don't reach the adapter.
        this.list = new ArrayList<>(list);
    }

    public void setData(List<CustomerModel> list) {
        // Null clears the customer rows; the header row remains.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<CustomerModel> list) {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        // A null or empty page leaves the rows unchanged but still refreshes the view.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 是否隐藏添加客户的条目
     */
    public void hideAddCustomer(boolean isHideAddCustomer) {
        this.isHideAddCustomer = isHideAddCustomer;
        notifyDataSetChanged();
    }


    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<CustomerModel> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three customers, positions 0 to 3 map to the header, then customers 0, 1
        // and 2.
        if (position == 0) {
            return ITEM_HEAD;
        } else {
            return ITEM_BODY;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        if (type == ITEM_HEAD) {
            view = LayoutInflater.from(context).inflate(R.layout.item_customer_add, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_customer, null);
        }
        return new MyViewHolder(view, type);
    }

    @Override
    public void onBindViewHolder(final CustomerAdapter.MyViewHolder holder, int position) {
        if (position == 0) {
            // Hides only the add layout; the header row itself is still bound at position 0.
            if (isHideAddCustomer) {
                holder.layoutAddCustomer.setVisibility(View.GONE);
            } else {
                holder.layoutAddCustomer.setVisibility(View.VISIBLE);
            }
            holder.layoutAddCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (CustomerModel) v.getTag());
                    }
                }
            });
        } else {
            // Offset by one because position 0 is the header.
            CustomerModel customerModel = list.get(position - 1);
            holder.txtName.setText(TextUtils.isEmpty(customerModel.name) ? "-" : customerModel.name);
            // Any sex other than exactly 男, including null, gets the lady icon.
            if (TextUtils.equals(customerModel.sex, "男")) {
                holder.imgHead.setImageResource(R.mipmap.ic_head_gentleman);
            } else {
                holder.imgHead.setImageResource(R.mipmap.ic_head_lady);
            }
            // The state label shows for every infostate except 1.
            if (customerModel.infostate == 1) {
                holder.txtState.setVisibility(View.GONE);
            } else {
                holder.txtState.setVisibility(View.VISIBLE);
            }
            // The row carries its customer as a tag, so the click handler reads it back from the
            // view instead of capturing the position.
            holder.layoutItem.setTag(customerModel);
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, (CustomerModel) v.getTag());
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Never zero: the header row is counted even when there are no customers.
        return list.size() + 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHead;
        TextView txtName;
        TextView txtState;
        RelativeLayout layoutItem;
        RelativeLayout layoutAddCustomer;

        /**
         * Only the views of the given type are looked up and the others stay null, so
         * onBindViewHolder may use the header field only at position 0.
         */
        public MyViewHolder(View itemView, int type) {
            super(itemView);
            if (type == ITEM_HEAD) {
                layoutAddCustomer = (RelativeLayout) itemView.findViewById(R.id.layout_add_customer);
            } else {
                imgHead = (ImageView) itemView.findViewById(R.id.img_head);
                txtName = (TextView) itemView.findViewById(R.id.txt_name);
                txtState = (TextView) itemView.findViewById(R.id.txt_state);
                layoutItem = (RelativeLayout) itemView.findViewById(R.id.layout_item);
            }
        }
    }
}
