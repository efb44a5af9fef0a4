package com.allenex.camera.engineeringcamera.view.CustomRecycle.helper;

import android.content.Context;

/**
 * 需要拖动，滑动删除的view实现此接口
 */
public interface ItemTouchHelperViewHolder {
    /**
     * 选中状态
     *
     * @param context
     */
    void onItemSelected(Context context);

    /**
     * 回到正常状态
     */
    void onItemClear(Context context);
}
