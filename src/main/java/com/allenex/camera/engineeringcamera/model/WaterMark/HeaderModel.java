/*
 * Groups the three parts of a watermark header: a cover, an icon and a title text. Each part is
 * its own Serializable model, and all three stay null until their setters run.
 */
package com.allenex.camera.engineeringcamera.model.WaterMark;

import java.io.Serializable;

public class HeaderModel implements Serializable, Cloneable {
    private CoverModel cover;
    private IconModel icon;
    /**
     * Held under the name text, but its type is TitleModel.
     */
    private TitleModel text;

    public CoverModel getCover() {
        return cover;
    }

    public void setCover(CoverModel cover) {
        this.cover = cover;
    }

    public IconModel getIcon() {
        return icon;
    }

    public void setIcon(IconModel icon) {
        this.icon = icon;
    }

    public TitleModel getText() {
        return text;
    }

    public void setText(TitleModel text) {
        this.text = text;
    }
}
