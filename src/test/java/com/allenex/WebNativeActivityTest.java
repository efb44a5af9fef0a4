/*
 * Starts WebNativeActivity with a "url" extra and checks, through the WebView's shadow, that this
 * URL was the last one loaded.
 */
package com.allenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The form page AttachmentPreviewActivity opens: the "url" extra is loaded in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebNativeActivityTest {

    @Test
    public void loadsUrlExtra() {
        String url = "https://wxwork.example/office/common/view?billId=7&billType=318&showReturn=0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebNativeActivity.class);
        intent.putExtra("url", url);
        WebNativeActivity activity = Robolectric.buildActivity(WebNativeActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.web_view);
        // getLastLoadedUrl records the loadUrl argument, so the query string must arrive
        // unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
