/*
 * Shows a one-column list of user names, with "-" for an empty name. The adapter keeps a private
 * copy of the list, which setData replaces and then rebinds, and it forwards each tap, with the
 * user bound to the tapped row, to the listener set at that time.
 */
package com.norteria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norteria.R;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.SynergyUserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Users that a customer can be paired with, one name a row.
 */
public class SynergyUserAdapter extends RecyclerView.Adapter<SynergyUserAdapter.MyViewHolder> {

    private Context context;
    private List<SynergyUserModel> list;
    private OnRecyclerViewItemClickListener<SynergyUserModel> listener;

    public SynergyUserAdapter(Context context, List<SynergyUserModel> list) {
        this.context = context;
        // The list is copied; a null list throws here, while setData turns null into an empty
        // list.
        this.list = new ArrayList<>(list);
    }

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(List<SynergyUserModel> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = new ArrayList<>(list);
        }
        // Every row is rebound, because the whole list was swapped.
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<SynergyUserModel> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_synergy_user, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SynergyUserModel userModel = list.get(position);
        holder.txtName.setText(TextUtils.isEmpty(userModel.name) ? "-" : userModel.name);
        // Storing the model on the view lets the shared click logic read the row's current user
        // after recycling.
        holder.itemView.setTag(userModel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(v, (SynergyUserModel) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the single name view, so binding does no layout lookup.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
