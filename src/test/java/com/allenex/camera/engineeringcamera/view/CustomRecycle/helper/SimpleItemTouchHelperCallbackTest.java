/*
 * Checks that SimpleItemTouchHelperCallback routes a drag gesture into the adapter's
 * ItemTouchHelperAdapter methods. A real RecyclerView with three 100 px rows is laid out in an
 * activity window, a drag is started on row A and moved down by synthetic touch events, and the
 * adapter double, Rows, records the resulting swaps and the select and clear calls in its items
 * list and log string. The movement flags are then checked to allow no swiping.
 */
package com.allenex.camera.engineeringcamera.view.CustomRecycle.helper;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allenex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SimpleItemTouchHelperCallbackTest {

    /** Watermark editor: dragging a row down past the next one reorders the list; rows cannot be swiped away. */
    @Test
    public void dragMovesTheRowThroughTheAdapter() {
        // The set-up activity gives the list a window to be attached to.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Rows rows = new Rows();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(rows);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(rows);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(list);
        activity.setContentView(list);
        // Laid out by hand at 500x1000 so view holders exist for findViewHolderForAdapterPosition.
        // With 100 px rows, A spans y 0-100, B 100-200 and C 200-300.
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 1000);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        long down = SystemClock.uptimeMillis();
        // The down at y 50 lands inside row A.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 50, 0));
        helper.startDrag(first);      // what a long press does
        // the first move only hands the gesture to the ItemTouchHelper
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 250, 60, 0));
        // Moving the pointer to y 180 carries A's row past the middle of B (y 150), which is what
        // triggers the swap into B, A, C.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 250, 180, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 250, 180, 0));
        // Lets the drop animation finish so the helper ends the drag and onItemClear is reached.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("B", "A", "C"), rows.items);
        // The log has no "swiped away" entry, and clear names A because A's holder now sits at
        // position 1.
        assertEquals("select A, clear A", rows.log);
        // no swipe directions: bits 8-15 hold the swipe flags
        assertEquals(0, (callback.getMovementFlags(list, first) >> 8) & 0xff);
    }

    /**
     * Adapter double: items holds the row order, and log gathers one entry for each callback,
     * separated by ", ".
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
        final List<String> items = new ArrayList<>(Arrays.asList("A", "B", "C"));
        String log = "";

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onItemMove(RecyclerView.ViewHolder src, RecyclerView.ViewHolder target) {
            // Neither holder's adapter position changes until notifyItemMoved runs, so the swap
            // and the notification both use the same pair of positions, e.g. 0 and 1 for A over B.
            Collections.swap(items, src.getAdapterPosition(), target.getAdapterPosition());
            notifyItemMoved(src.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onItemDissmiss(RecyclerView.ViewHolder holder) {
            log += (log.isEmpty() ? "" : ", ") + "swiped away";
        }

        @Override
        public void onItemSelect(RecyclerView.ViewHolder holder) {
            // Reads the name at the holder's current position; when the drag starts, A is still at
            // 0.
            log += (log.isEmpty() ? "" : ", ") + "select " + items.get(holder.getAdapterPosition());
        }

        @Override
        public void onItemClear(RecyclerView.ViewHolder holder) {
            // Runs after the move, so A's holder reports position 1, and items.get(1) is "A".
            log += (log.isEmpty() ? "" : ", ") + "clear " + items.get(holder.getAdapterPosition());
        }
    }
}
