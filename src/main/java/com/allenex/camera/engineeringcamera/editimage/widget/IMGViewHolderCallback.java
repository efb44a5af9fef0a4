/*
 * Callback that receives the RecyclerView holder whose view was clicked.
 */
package com.allenex.camera.engineeringcamera.editimage.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGViewHolderCallback {
    void onViewHolderClick(RecyclerView.ViewHolder holder);
}
