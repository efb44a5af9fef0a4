/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): the SDK's start-up
 * calls. There is no native engine to start, so they only record the user's consent and the start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
