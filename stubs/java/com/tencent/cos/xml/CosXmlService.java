/* Stand-in for the Tencent COS Android SDK (not served by any registry): objects go to and come from the app's replacement backend, see README. */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * Holds the credential provider. Objects live at the backend's base address (the allenex.server
 * system property, else http://127.0.0.1:8080/) followed by their key.
 */
public class CosXmlService {
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public String objectUrl(String cosPath) {
        return System.getProperty("allenex.server", "http://127.0.0.1:8080/") + cosPath;
    }

    public String sessionToken() throws QCloudClientException {
        return credentialProvider.getCredentials().getSessionToken();
    }
}
