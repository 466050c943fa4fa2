/*
 * Binds a list of favourites to grid cells inflated from item_sample, each with a name and an
 * image, and hands the tapped FavoriteModel to one listener. The adapter works on its own copy of
 * the list: the constructor and setData copy the caller's list, and addData appends pages to that
 * copy, so later changes to the caller's list do not reach the grid. The value set through setType
 * decides, for every row at once, which fields feed the name and the image.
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
import com.norteria.model.FavoriteModel;
import com.norteria.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's favourites in a grid. Type 1 rows are samples and show the favourite's ext (a
 * SampleModel) with its image under BASE_URL; type 2 rows are schemes and show the favourite's own
 * fullFilePath under SWJ_EX_URL.
 */
public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.MyViewHolder> {

    private Context context;
    private List<FavoriteModel> list;
    private OnRecyclerViewItemClickListener<FavoriteModel> listener;
    /**
     * Defaults to 1, so rows render as samples until setType is called; any value other than 1
     * takes the scheme branch in onBindViewHolder.
     */
    private int type = 1;

    public FavoriteListAdapter(Context context, List<FavoriteModel> list) {
        this.context = context;
        // Copying a null list throws here, unlike setData, which treats null as empty.
        this.list = new ArrayList<>(list);
    }

    /**
     * 1 for samples, 2 for schemes.
     */
    public void setType(int type) {
        this.type = type;
        // The two types read different fields from the same items, so every visible row must be
        // rebound.
        notifyDataSetChanged();
    }

    /**
     * A null list clears the adapter instead of failing.
     */
    public void setData(List<FavoriteModel> list) {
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
    public void addData(List<FavoriteModel> list) {
        if (list != null && list.size() > 0) {
            // Appends after the existing rows, so pages keep their load order; for example, 10
            // rows plus a page of 10 gives 20.
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<FavoriteModel> listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sample, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        FavoriteModel favoriteModel = list.get(position);
        String name;
        String image;
        String baseUrl;
        if (type == 1) {
            // A sample row with no ext gets a null name and a null image, which fall through to
            // "-" and the default picture below.
            name = favoriteModel.ext == null ? null : favoriteModel.ext.schemeName;
            image = favoriteModel.ext == null ? null : favoriteModel.ext.sampleImgs;
            baseUrl = Config.BASE_URL;
        } else {
            name = favoriteModel.schemeName;
            image = favoriteModel.fullFilePath;
            baseUrl = Config.SWJ_EX_URL;
        }
        holder.txtName.setText(TextUtils.isEmpty(name) ? "-" : name);
        // Reset first because holders are reused: without it, a row with no image would keep the
        // picture of the row it was recycled from.
        holder.imgSample.setImageResource(R.drawable.global_img_default);
        if (!TextUtils.isEmpty(image)) {
            // Image paths are relative and are joined to the base chosen above, e.g. BASE_URL plus
            // sampleImgs for type 1.
            GlideUtil.getInstance(context).displayImage(context, baseUrl + image, holder.imgSample);
        }
        // The tag carries the item, so the click handler reads the model from the clicked view
        // rather than from a position.
        holder.itemView.setTag(favoriteModel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // clicks.
                if (listener != null) {
                    listener.onItemClick(v, (FavoriteModel) v.getTag());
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
