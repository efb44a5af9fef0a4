/* Stand-in for the Tencent COS Android SDK (not served by any registry): objects go to and come from the app's replacement backend, see README. */
package com.tencent.cos.xml.exception;

/** The server refused the transfer. */
public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
