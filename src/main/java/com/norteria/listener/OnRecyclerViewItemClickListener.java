package com.norteria.listener;

import android.view.View;

/**
 * RecyclerView条目点击回调
 *
 * @param <T> 条目的数据类型
 */
public interface OnRecyclerViewItemClickListener<T> {

    /**
     * 条目被点击
     *
     * @param view 被点击的View
     * @param data 条目对应的数据，可能为null
     */
    void onItemClick(View view, T data);
}
