package com.allenex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A project's video channels: xmmc is the project name shown above the list, data the channels.
 */
public class BaseDataBean implements Serializable {
    private String xmmc;
    private List<VideoBean> data;

    public String getXmmc() {
        return xmmc;
    }

    public List<VideoBean> getData() {
        return data;
    }

    /**
     * One camera channel: device serial and channel number identify it; VideoAdapter shows its
     * llLX overlay on a channel whose channelStatus is 0.
     */
    public static class VideoBean implements Serializable {
        private String deviceSerial;
        private int channelNo;
        private int channelStatus;
        private String channelName;

        public String getDeviceSerial() {
            return deviceSerial;
        }

        public int getChannelNo() {
            return channelNo;
        }

        public int getChannelStatus() {
            return channelStatus;
        }

        public String getChannelName() {
            return channelName;
        }
    }
}
