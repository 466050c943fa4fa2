/*
 * Shows sample rooms as tappable cells with an image and a name, backed by a private copy of the
 * list that setData replaces and addData extends page by page. The image URL is built from the
 * model's relative path and one of two bases chosen by the type given at construction. A cell
 * first shows a placeholder image and starts a load only when a path exists. Taps pass the bound
 * model to the current listener, if there is one.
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
import com.norteria.model.SampleModel;
import com.norteria.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample rooms in a grid: the image and the name of each. Type 1 resolves sampleImgs against
 * BASE_URL, any other type against SWJ_EX_URL, as ZoomImageViewActivity does.
 */
public class SampleListAdapter extends RecyclerView.Adapter<SampleListAdapter.MyViewHolder> {

    private Context context;
    private List<SampleModel> list;
    private OnRecyclerViewItemClickListener<SampleModel> listener;
    /**
     * Fixed at construction: the value 1 selects Config.BASE_URL, and any other value selects
     * Config.SWJ_EX_URL.
     */
    private int type;

    public SampleListAdapter(Context context, List<SampleModel> list, int type) {
        this.context = context;
        // The list is copied, so a null list throws here, unlike in setData.
        this.list = new ArrayList<>(list);
        this.type = type;
    }

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(List<SampleModel> list) {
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
    public void addData(List<SampleModel> list) {
        // Appends after the rows already held, so paging keeps the order of earlier pages.
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<SampleModel> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sample, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SampleModel sampleModel = list.get(position);
        holder.txtName.setText(TextUtils.isEmpty(sampleModel.schemeName) ? "-" : sampleModel.schemeName);
        // Resets the image first, so a recycled cell whose new model has no path does not keep
        // showing the previous cell's picture.
        holder.imgSample.setImageResource(R.drawable.global_img_default);
        if (!TextUtils.isEmpty(sampleModel.sampleImgs)) {
            // With sampleImgs "a/b.jpg", type 1 loads BASE_URL + "a/b.jpg", and type 2 loads
            // BASE_URL + "swj/ex/a/b.jpg".
            String baseUrl = type == 1 ? Config.BASE_URL : Config.SWJ_EX_URL;
            GlideUtil.getInstance(context).displayImage(context, baseUrl + sampleModel.sampleImgs, holder.imgSample);
        }
        // The click handler takes the model from the tag, so a recycled cell reports its current
        // model and not one captured from an earlier bind.
        holder.itemView.setTag(sampleModel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, (SampleModel) v.getTag());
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
