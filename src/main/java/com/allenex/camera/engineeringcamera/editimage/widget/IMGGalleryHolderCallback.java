/*
 * Adds a check-click callback for a gallery row on top of the plain holder click.
 */
package com.allenex.camera.engineeringcamera.editimage.widget;

import androidx.recyclerview.widget.RecyclerView;

public interface IMGGalleryHolderCallback extends IMGViewHolderCallback {
    void onCheckClick(RecyclerView.ViewHolder holder);
}
