/* Stand-in for the Tencent COS Android SDK (not served by any registry): objects go to and come from the app's replacement backend, see README. */
package com.tencent.cos.xml;

/** The region and scheme mean nothing to the replacement server, so they are accepted and not kept. */
public class CosXmlServiceConfig {

    public static class Builder {
        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean isHttps) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
