/*
 * Lists the names of FiltrateDataModel items for a grid. The caller's list is kept by reference,
 * not copied, and setSelectedIndex moves the highlight and redraws every cell.
 */
package com.norteria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norteria.R;
import com.norteria.model.FiltrateDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of one filter (style or room type) in a grid. The selected choice is drawn in the
 * primary colour, the others in the main text colour.
 */
public class FiltrateAdapter extends BaseAdapter {

    private Context context;
    private List<FiltrateDataModel> list;
    /**
     * An index into list; a value outside 0 to size-1, such as -1, leaves every cell
     * unhighlighted.
     */
    private int selectedIndex;

    public FiltrateAdapter(Context context, List<FiltrateDataModel> list, int selectedIndex) {
        this.context = context;
        // Null becomes an empty list, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<FiltrateDataModel>() : list;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FiltrateDataModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same id can refer to another item after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView txtName;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filtrate, parent, false);
        }
        // Looked up on every call because no holder is cached. The colour is set every time, so a
        // recycled cell drops an old highlight.
        txtName = (TextView) convertView.findViewById(R.id.txt_name);
        txtName.setText(list.get(position).name);
        txtName.setTextColor(context.getResources().getColor(
                position == selectedIndex ? R.color.color_primary : R.color.color_main_text));
        return convertView;
    }
}
