/*
 * Inflates each layout of the watermark management and settings screens with an inflater from
 * MainActivity so app theme attributes resolve, failing on any inflation exception. Three layouts
 * are then inflated again to check that given ids are of the view classes their screen code casts
 * to. A missing id fails too, since null is never an instance.
 */
package com.allenex;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts of the watermark management and settings screens inflate under
 * the app theme, with the view types their code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class WaterMarkSettingsLayoutsTest {

    /**
     * Layout ids inflated once each by the loop; their order is not significant.
     */
    private static final int[] LAYOUTS = {
            R.layout.create_watermark_activity,
            R.layout.create_watermark_layout_item_cover,
            R.layout.create_watermark_layout_item_logo,
            R.layout.edit_watermark_layout_item_logo,
            R.layout.edit_appearance_activity,
            R.layout.custom_color_window_layout,
            R.layout.theme_color_item_layout,
            R.layout.preview_watermark_activity,
            R.layout.add_watermark_activity,
            R.layout.add_watermark_layout_item,
            R.layout.new_add_watermark_activity,
            R.layout.edit_watermark_item_activity,
            R.layout.time_format_popup_layout,
            R.layout.location_format_popup_layout,
            R.layout.weather_format_popup_layout,
            R.layout.latlot_fromat_popup_layout,
            R.layout.format_item_layout,
            R.layout.watermark_album_activity,
            R.layout.watermark_manager_album_activity,
            R.layout.setting_activity,
            R.layout.resolution_setting_activity,
            R.layout.waternark_direction_activity,
    };

    @Test
    public void layoutsInflate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent exists only to supply layout params; nothing is attached to it.
        FrameLayout parent = new FrameLayout(activity);
        for (int id : LAYOUTS) {
            // The result is discarded; only successful inflation is checked.
            inflater.inflate(id, parent, false);
        }

        // The watermark preview is added into preview_lin, and the cover screen's removeParent
        // casts watermark_rela's children's parent to RelativeLayout.
        View appearance = inflater.inflate(R.layout.edit_appearance_activity, parent, false);
        assertTrue(appearance.findViewById(R.id.preview_lin) instanceof LinearLayout);
        View album = inflater.inflate(R.layout.watermark_manager_album_activity, parent, false);
        assertTrue(album.findViewById(R.id.watermark_rela) instanceof RelativeLayout);
        View setting = inflater.inflate(R.layout.setting_activity, parent, false);
        // The settings switch must be the suke SwitchButton imported above, not another switch
        // class.
        assertTrue(setting.findViewById(R.id.photo_comfig_button) instanceof SwitchButton);
        assertTrue(setting.findViewById(R.id.resolving_rela) instanceof RelativeLayout);
    }
}
