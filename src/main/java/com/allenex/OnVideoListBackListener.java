package com.allenex;

/**
 * Receives the clicks of VideoListFragment: its three buttons and the chosen video channel.
 */
public interface OnVideoListBackListener {
    void onStartBackPlay();

    void onCapturePic();

    void onOpenPTZ();

    void onClickVideoItem(String deviceSerial, int channelNo);
}
