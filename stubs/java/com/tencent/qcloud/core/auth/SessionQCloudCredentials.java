/* Stand-in for the Tencent COS Android SDK (not served by any registry): objects go to and come from the app's replacement backend, see README. */
package com.tencent.qcloud.core.auth;

/** Temporary credentials; the times are in seconds. */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String sessionToken;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String sessionToken, long startTime, long expiredTime) {
        this.sessionToken = sessionToken;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public boolean isValid() {
        return System.currentTimeMillis() / 1000 < expiredTime;
    }
}
