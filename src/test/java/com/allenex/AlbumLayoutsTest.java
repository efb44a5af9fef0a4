/*
 * Inflates the album, preview, upload, personnel and video layouts with a started MainActivity as
 * context, and checks that the ids the screens cast hold the expected view classes. The second
 * test checks the starting state the album screens depend on: the select_text label, the drawer
 * and the included filter field.
 */
package com.allenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.allenex.camera.engineeringcamera.editimage.view.IMGView;
import com.allenex.camera.engineeringcamera.view.TiledWatermarkView;
import com.allenex.camera.engineeringcamera.view.TouchImageView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts of the albums, previews, web albums and video screens inflate under
 * the app theme, with the view types their code casts to.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumLayoutsTest {

    /**
     * Each of these layouts only has to inflate without throwing; type checks follow for a few of
     * them.
     */
    private static final int[] LAYOUTS = {
            R.layout.my_photo_activity,
            R.layout.watermark_photo_fragment_layout,
            R.layout.new_my_photo_item_layout,
            R.layout.gridview_item_layout,
            R.layout.upload_pop_layout,
            R.layout.upload_item_layout,
            R.layout.photo_detail_layout,
            R.layout.photovideo_preview_activity,
            R.layout.preview_photo_item_layout,
            R.layout.preview_video_item_layout,
            R.layout.photo_preview_activity,
            R.layout.project_video_preview_activity,
            R.layout.player_layout_activity,
            R.layout.project_photo_activity,
            R.layout.project_list_item_layout,
            R.layout.personnel_pop_layout,
            R.layout.personne_item_layout,
            R.layout.personne_list_item_layout,
            R.layout.team_gridview_item_layout,
            R.layout.watermark_photo_activity,
            R.layout.my_webphoto_activity,
            R.layout.video_activity,
            R.layout.fragment_video_list,
            R.layout.item_video,
    };

    @Test
    public void layoutsInflate() {
        // A plain application context would lack the activity's theme, and layouts using theme
        // attributes could then fail to inflate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With attachToRoot false, the root's layout params are generated from this FrameLayout,
        // but no view is added to it.
        FrameLayout parent = new FrameLayout(activity);
        for (int id : LAYOUTS) {
            inflater.inflate(id, parent, false);
        }

        // Inflated again because the loop keeps no references; a missing id also fails, since
        // instanceof on null is false.
        View photo = inflater.inflate(R.layout.preview_photo_item_layout, parent, false);
        assertTrue(photo.findViewById(R.id.img) instanceof TouchImageView);
        assertTrue(photo.findViewById(R.id.watermark_text_img) instanceof TiledWatermarkView);
        View single = inflater.inflate(R.layout.photo_preview_activity, parent, false);
        assertTrue(single.findViewById(R.id.image_canvas) instanceof IMGView);
        View upload = inflater.inflate(R.layout.upload_item_layout, parent, false);
        assertTrue(upload.findViewById(R.id.sync_project_switchbutton) instanceof SwitchButton);
        View video = inflater.inflate(R.layout.video_activity, parent, false);
        assertTrue(video.findViewById(R.id.video_view) instanceof PlayerView);
    }

    /**
     * The album screens read select_text as their select-mode flag: "选择" means off, so each starts
     * with exactly that text, and the filter drawer (an include) sits in each drawer layout.
     */
    @Test
    public void albumsStartOutOfSelectModeWithTheirFilterDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        int[] albums = {R.layout.my_photo_activity, R.layout.watermark_photo_activity,
                R.layout.project_photo_activity, R.layout.my_webphoto_activity};
        for (int id : albums) {
            View album = inflater.inflate(id, parent, false);
            // Some screens compare getText() itself (not its toString()) with "选择".
            assertEquals("选择", ((TextView) album.findViewById(R.id.select_text)).getText());
            // Both lookups search the whole inflated tree, so the filter field is found inside the
            // included drawer content.
            assertTrue(album.findViewById(R.id.drawer) instanceof DrawerLayout);
            assertTrue(album.findViewById(R.id.watermark_content_edit) != null);
        }
        View myPhoto = inflater.inflate(R.layout.my_photo_activity, parent, false);
        // The pager type is checked for my_photo_activity alone.
        assertTrue(myPhoto.findViewById(R.id.viewpager) instanceof ViewPager2);
    }
}
