/*
 * Shows places from a map search as a tappable list, with the name and address of each row and "-"
 * for an empty or null value. The adapter keeps its own copy of the list, so later changes to the
 * caller's list show up only through setData. Each tap hands the place bound to that row to
 * whatever listener is registered at the time of the tap.
 */
package com.norteria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.norteria.R;
import com.norteria.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found by a nearby or keyword search: the name and address of each.
 */
public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.MyViewHolder> {

    private Context context;
    private List<PoiInfo> list;
    private OnRecyclerViewItemClickListener<PoiInfo> listener;

    public NearbyAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        // The list is copied, so edits to the caller's list do not reach the adapter; a null list
        // here throws, whereas setData accepts it.
        this.list = new ArrayList<>(list);
    }

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(List<PoiInfo> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = new ArrayList<>(list);
        }
        // Rebinds every visible row, because the whole list may have been replaced.
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<PoiInfo> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PoiInfo poiInfo = list.get(position);
        // TextUtils.isEmpty covers both null and "", so either one shows "-".
        holder.txtName.setText(TextUtils.isEmpty(poiInfo.name) ? "-" : poiInfo.name);
        holder.txtAddress.setText(TextUtils.isEmpty(poiInfo.address) ? "-" : poiInfo.address);
        // The click handler reads the place from the view's tag, not from position, so a recycled
        // view always reports the place it was last bound to.
        holder.itemView.setTag(poiInfo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting one after rows are bound still
                // takes effect; without one a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(v, (PoiInfo) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views once per inflated row, so rebinding does not search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtAddress = (TextView) itemView.findViewById(R.id.txt_address);
        }
    }
}
