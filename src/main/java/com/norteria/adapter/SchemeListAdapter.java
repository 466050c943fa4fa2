/*
 * Shows example schemes as tappable cells with a screenshot and the scheme name. It reuses the
 * sample cell layout and always resolves fullFilePath against Config.SWJ_EX_URL. The adapter holds
 * a copy of the list, which setData replaces and addData appends to, and taps deliver the bound
 * model to the listener registered at that time.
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
import com.norteria.constant.Config;
import com.norteria.listener.OnRecyclerViewItemClickListener;
import com.norteria.model.SchemeModel;
import com.norteria.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Example schemes in a grid: the screenshot (fullFilePath under SWJ_EX_URL) and the scheme name.
 */
public class SchemeListAdapter extends RecyclerView.Adapter<SchemeListAdapter.MyViewHolder> {

    private Context context;
    private List<SchemeModel> list;
    private OnRecyclerViewItemClickListener<SchemeModel> listener;

    public SchemeListAdapter(Context context, List<SchemeModel> list) {
        this.context = context;
        // Copying keeps the caller's later edits out of the adapter; a null list throws here.
        this.list = new ArrayList<>(list);
    }

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(List<SchemeModel> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty page adds nothing, but a refresh is still triggered.
     */
    public void addData(List<SchemeModel> list) {
        // An empty page changes nothing but still forces a full rebind.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<SchemeModel> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Uses the same cell layout as the sample grid, so it needs the same img_sample and
        // txt_name ids.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sample, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SchemeModel schemeModel = list.get(position);
        holder.txtName.setText(TextUtils.isEmpty(schemeModel.schemeName) ? "-" : schemeModel.schemeName);
        // The placeholder is set before any load, so a cell without a fullFilePath never shows a
        // stale image.
        holder.imgSample.setImageResource(R.drawable.global_img_default);
        if (!TextUtils.isEmpty(schemeModel.fullFilePath)) {
            // With fullFilePath "x.png", this loads BASE_URL + "swj/ex/x.png".
            GlideUtil.getInstance(context).displayImage(context, Config.SWJ_EX_URL + schemeModel.fullFilePath, holder.imgSample);
        }
        holder.itemView.setTag(schemeModel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set, and the listener is read when each tap
                // happens.
                if (listener != null) {
                    listener.onItemClick(v, (SchemeModel) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSample;
        TextView txtName;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgSample = (ImageView) itemView.findViewById(R.id.img_sample);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
