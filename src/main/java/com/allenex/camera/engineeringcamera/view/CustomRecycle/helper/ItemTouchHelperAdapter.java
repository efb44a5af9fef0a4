package com.allenex.camera.engineeringcamera.view.CustomRecycle.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滑动删除接口
 */
public interface ItemTouchHelperAdapter {
    /**
     * 上下拖动
     *
     * @param srcHolder
     * @param targetHolder
     */
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /**
     * 左右拖动
     *
     * @param holder
     */
    void onItemDissmiss(RecyclerView.ViewHolder holder);

    /**
     * 改变状态
     *
     * @param holder
     */
    void onItemSelect(RecyclerView.ViewHolder holder);

    /**
     * 恢复状态
     *
     * @param holder
     */
    void onItemClear(RecyclerView.ViewHolder holder);
}
