package com.allenex.camera.engineeringcamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allenex.camera.engineeringcamera.model.SyncModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** The camera writes the record list, the album reads it back; a later write replaces it for every reader. */
    @Test
    public void recordFileRoundTripsTheJsonList() throws IOException {
        SyncModel record = new SyncModel();
        record.setLocalPath(FileUtils.DCIMCamera_PATH + "/1700000000000.png");
        FileUtils.writeFile("watermark_photo_json.txt", new Gson().toJson(Collections.singletonList(record)));

        String json = FileUtils.readWaterMarkPhotoDataFromSD("watermark_photo_json.txt");
        List<SyncModel> read = new Gson().fromJson(json, new TypeToken<List<SyncModel>>() {
        }.getType());
        assertEquals(1, read.size());
        assertEquals(record.getLocalPath(), read.get(0).getLocalPath());

        // The download screens write with savaWaterMarkPhotoDataToSD, the camera reads with readFile.
        FileUtils.savaWaterMarkPhotoDataToSD("watermark_photo_json.txt", "[]");
        assertEquals("[]", FileUtils.readFile("watermark_photo_json.txt"));
    }

    /** A record file never written reads as null, which the callers take as an empty list. */
    @Test
    public void absentRecordFileReadsAsNull() throws IOException {
        assertNull(FileUtils.readWaterMarkPhotoDataFromSD("watermark_allphoto_json.txt"));
        assertNull(FileUtils.readFile2("watermark_cache_json.txt"));
    }
}
