/*
 * Shows customer names in a RecyclerView with one check box per row. Rows come from the adapter's
 * own copy of the list. Picks are kept in selectedMap, keyed by customer id, apart from which rows
 * are loaded. Each bind reads the box state from that map. setData replaces the rows, addData
 * appends a page, and getSelectedCustomerList reads the picks out.
 */
package com.norteria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norteria.R;
import com.norteria.model.CustomerModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Customers with a check box each; a tap on a row toggles it. The checked customers are kept by id
 * in the order they were checked, so a refresh, a search or a new page does not lose them.
 */
public class SelectCustomerAdapter extends RecyclerView.Adapter<SelectCustomerAdapter.MyViewHolder> {

    private Context context;
    private List<CustomerModel> list;
    /**
     * Keyed by id, so rows whose customers share an id share one checked state.
     */
    private Map<String, CustomerModel> selectedMap = new LinkedHashMap<>();

    public SelectCustomerAdapter(Context context, List<CustomerModel> list) {
        this.context = context;
        // The copy means addData grows this adapter's list, never the caller's. A null list throws
        // here, unlike in setData.
        this.list = new ArrayList<>(list);
    }

    /**
     * A null list clears the rows instead of failing; the checked customers stay.
     */
    public void setData(List<CustomerModel> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<CustomerModel> list) {
        // A null or empty page adds nothing, but the rows are still refreshed.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The checked customers, in the order they were checked.
     */
    public List<CustomerModel> getSelectedCustomerList() {
        // A new list each call, so changing it leaves the selection as it is.
        return new ArrayList<>(selectedMap.values());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_customer, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        CustomerModel customerModel = list.get(position);
        // TextUtils.isEmpty covers both null and "", so either shows as "-".
        holder.txtName.setText(TextUtils.isEmpty(customerModel.name) ? "-" : customerModel.name);
        // Set on every bind, because a recycled holder still shows the box state of its previous
        // row.
        holder.cbSelect.setChecked(selectedMap.containsKey(customerModel.id));
        // The listener reads the customer from the tag rather than the position, so a tap acts on
        // whichever customer is bound to the view now.
        holder.itemView.setTag(customerModel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an unchecked row puts its id in the map and ticks the box, and a second
                // tap removes it again. The box is set directly, without a notify call, so the row
                // is not rebound.
                CustomerModel model = (CustomerModel) v.getTag();
                if (selectedMap.containsKey(model.id)) {
                    selectedMap.remove(model.id);
                    holder.cbSelect.setChecked(false);
                } else {
                    selectedMap.put(model.id, model);
                    holder.cbSelect.setChecked(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbSelect;
        TextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The item layout must hold both ids, or these fields are null and onBindViewHolder
            // fails on them.
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_select);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
