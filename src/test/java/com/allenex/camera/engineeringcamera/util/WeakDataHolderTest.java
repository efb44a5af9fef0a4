package com.allenex.camera.engineeringcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeakDataHolderTest {

    /** The album saves the photo list under "local_photo"; the preview reads it once, then it is gone. */
    @Test
    public void handsTheListOverOnce() {
        String json = "[{\"path\":\"/DCIM/水印相机/1700000000000.png\"}]";
        WeakDataHolder.getInstance().saveData("local_photo", json);

        assertEquals(json, WeakDataHolder.getInstance().getData("local_photo"));
        assertNull(WeakDataHolder.getInstance().getData("local_photo"));
    }
}
