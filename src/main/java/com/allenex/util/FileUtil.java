package com.allenex.util;

public class FileUtil {
    /** Where the JS bundle zip of a hot update is saved, relative to the app's files dir. */
    public static final String JSBUNDLE_ZIP_FILEPATH = "/jsbundle.zip";
}
