/*
 * Inflates every layout of the camera screen and its in-camera editing through an inflater taken
 * from MainActivity, so theme attributes resolve as they do in the app. Each layout is inflated
 * once against a FrameLayout parent; any exception from inflation fails the test. Four layouts are
 * then inflated again to check that given ids resolve to the exact view classes the screen code
 * casts them to.
 */
package com.allenex;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.allenex.camera.engineeringcamera.view.MyBottomLayout;
import com.allenex.camera.engineeringcamera.view.MyRelativeLayout;
import com.allenex.camera.engineeringcamera.view.NoSwipeViewPager;
import com.allenex.widget.FlowLayout;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts of the camera screen and its in-camera editing inflate under the
 * app theme, with the view types their code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraLayoutsTest {

    /**
     * Layout ids to inflate, in no required order; a layout added here is covered by the inflation
     * loop without further change.
     */
    private static final int[] LAYOUTS = {
            R.layout.custom_camera,
            R.layout.select_watermark_pop_layout,
            R.layout.library_watermarkview_layout,
            R.layout.project_watermark_page_item_layout,
            R.layout.recently_page_layout,
            R.layout.my_watermark_page_item_layout,
            R.layout.platform_watermark_page_item_layout,
            R.layout.app_tenant_template_layout_item,
            R.layout.my_template_item_layout,
            R.layout.project_list_layout_item,
            R.layout.sync_pop_layout,
            R.layout.sync_project_recy_item_layout,
            R.layout.watermark_seach_pop_layout,
            R.layout.bottom_switch_recy_item,
            R.layout.filter_item_layout,
            R.layout.watermark_2_layout,
            R.layout.watermark_2_layout_item,
            R.layout.new_edit_watermark_layout,
            R.layout.option_item_layout,
            R.layout.custom_edit_name_pop_layout,
            R.layout.custom_edit_item_popwindow_layout,
            R.layout.edit_time_pop_layout,
            R.layout.edit_time_layout_item,
            R.layout.edit_weather_pop_layout,
            R.layout.edit_weather_layout_item,
            R.layout.edit_latlot_pop_layout,
            R.layout.edit_latlot_layout_item,
            R.layout.city_type_pop_layout,
            R.layout.city_level_layout_item,
            R.layout.edit_location_pop_layout,
            R.layout.location_list_item_layout,
            R.layout.custom_location_item_layout,
            R.layout.edit_watermark_layout_item,
            R.layout.edit_watermark_layout_item_title,
            R.layout.edit_watermark_layout_item_cover,
            R.layout.edit_watermark_layout_pop_item_logo,
            R.layout.edit_watermark_item_layout_add,
            R.layout.edit_watermark_item_line_layout,
    };

    @Test
    public void layoutsInflate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent only lets each root get layout params of the right kind; with attachToRoot
        // false nothing is added to it, so it never grows across iterations.
        FrameLayout parent = new FrameLayout(activity);
        for (int id : LAYOUTS) {
            // The inflated view is discarded: this loop only checks that inflation succeeds.
            inflater.inflate(id, parent, false);
        }

        // setFrame casts the location button's params to RelativeLayout.LayoutParams.
        View camera = inflater.inflate(R.layout.custom_camera, parent, false);
        // findViewById returns null for an id the layout lacks, and null is never an instance of
        // anything, so a missing view fails these checks as well as a wrong type.
        assertTrue(camera.findViewById(R.id.camera) instanceof CameraView);
        // Two different switch button libraries are in use: the camera layout must hold the
        // kyleduo one, the edit item popup the suke one.
        assertTrue(camera.findViewById(R.id.watermark_switchButton) instanceof com.kyleduo.switchbutton.SwitchButton);
        assertTrue(camera.findViewById(R.id.location_rela_main).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        View select = inflater.inflate(R.layout.select_watermark_pop_layout, parent, false);
        assertTrue(select.findViewById(R.id.water_mark_viewpager) instanceof NoSwipeViewPager);
        View watermark = inflater.inflate(R.layout.watermark_2_layout, parent, false);
        assertTrue(watermark.findViewById(R.id.top_rela) instanceof MyRelativeLayout);
        assertTrue(watermark.findViewById(R.id.bottom_lin) instanceof MyBottomLayout);
        View item = inflater.inflate(R.layout.custom_edit_item_popwindow_layout, parent, false);
        assertTrue(item.findViewById(R.id.flowLayout) instanceof FlowLayout);
        assertTrue(item.findViewById(R.id.highlight_switch_button) instanceof com.suke.widget.SwitchButton);
    }
}
