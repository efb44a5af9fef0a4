/* Stand-in for the Tencent COS Android SDK (not served by any registry): objects go to and come from the app's replacement backend, see README. */
package com.tencent.cos.xml.exception;

/** The transfer could not be made: the file, the connection or the credentials failed. */
public class CosXmlClientException extends Exception {
    public CosXmlClientException(Throwable cause) {
        super(cause);
    }
}
