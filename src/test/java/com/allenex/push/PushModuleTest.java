/*
 * Checks that PushModule's static senders deliver events to the current React context and drop an
 * event sent with a null context without throwing. The context's events list is expected to hold
 * exactly the two delivered events, in the order they were sent.
 */
package com.allenex.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.allenex.MainApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {

    @Test
    public void eventsReachTheJsSide() {
        // Both senders must reach this same context, since the assertions read its events list.
        ReactContext js = MainApplication.getInstance().mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
        WritableMap map = Arguments.createMap();
        map.putString("path", "/sdcard/a.jpg");
        PushModule.sendEvent(js, "downLoadFile", map);
        PushModule.sendAnnexEvent("[{\"fileName\":\"a.jpg\"}]");
        // No JS side running: the event is dropped, not thrown.
        PushModule.sendEvent(null, "downLoadFile", map);

        // Two entries only: the send with a null context added nothing.
        assertEquals(2, js.events.size());
        assertArrayEquals(new Object[]{"downLoadFile", map}, js.events.get(0));
        assertArrayEquals(new Object[]{"AnnexEvent", "[{\"fileName\":\"a.jpg\"}]"}, js.events.get(1));
    }
}
