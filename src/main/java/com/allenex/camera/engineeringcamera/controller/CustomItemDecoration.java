/*
 * Centres the first and last items of a horizontal RecyclerView and puts fixed dp gaps between all
 * the others. For each item it measures the inner LinearLayout with no size limits and adds 30dp.
 * Half of that total, taken from half the screen width, gives the end margin. The margins go onto
 * the item's layout params, not into outRect.
 */
package com.allenex.camera.engineeringcamera.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.allenex.R;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    // 两边页面可以显示的宽度（像素）
    private int mLeftPageVisibleWidth;
    // 页面之间的边距，单位为 dp
    private int mPageMargin =20;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayout itemLin=view.findViewById(R.id.item_lin);
        itemLin.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = itemLin.getMeasuredWidth()+dpToPx(30);
        // Example: screen 1080px, density 3, measured inner width 300px gives 300+90=390, so
        // 540-195=345px on the outer side of the end items.
        mLeftPageVisibleWidth=getScreenWidth(view.getContext())/2-width/2;

        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        int leftMargin, rightMargin;

        if (itemPosition == 0) { // 第一个item
            // For the first item, the left margin is the centring width. The right margin is the
            // normal gap unless the centring width is the smaller one, in which case both sides
            // use the centring width.
            if (mLeftPageVisibleWidth >= dpToPx(mPageMargin)) {
                leftMargin = mLeftPageVisibleWidth;
                rightMargin = dpToPx(mPageMargin);
            } else { // 如果 mLeftPageVisibleWidth < mPageMargin，则需要特殊处理
                leftMargin = mLeftPageVisibleWidth;
                rightMargin = mLeftPageVisibleWidth;
            }
        } else if (itemPosition == itemCount - 1) { // 最后一个item
            if (mLeftPageVisibleWidth >= dpToPx(mPageMargin)) {
                leftMargin = dpToPx(mPageMargin);
                rightMargin=mLeftPageVisibleWidth;

            } else { // 如果 mLeftPageVisibleWidth < mPageMargin，则需要特殊处理
                rightMargin = mLeftPageVisibleWidth;
                leftMargin = mLeftPageVisibleWidth;
            }
        } else { // 中间的item
            // Items between the ends get the 20dp gap on both sides, so two neighbours sit 40dp
            // apart.
            leftMargin = dpToPx(mPageMargin);
            rightMargin = dpToPx(mPageMargin);
        }

        // 设置item的margin属性
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Top and bottom are 10 raw pixels, not dp. The base call below sets outRect to zero, so
        // all spacing comes from these margins.
        params.setMargins(leftMargin, 10, rightMargin, 10);
        view.setLayoutParams(params);
        super.getItemOffsets(outRect, view, parent, state);
    }

    private int dpToPx(int dp) {
        // Uses the system display density rather than the view's context. Adding 0.5 rounds to the
        // nearest pixel: 20dp at density 2.75 gives 55.5, which becomes 55.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read fresh on every call.
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

}
