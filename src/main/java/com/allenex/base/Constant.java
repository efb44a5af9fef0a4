package com.allenex.base;

/**
 * These are static final String constants, which Java inlines into callers, so changing one needs
 * a full rebuild of its users.
 */
public class Constant {
    /**
     * 百度相关
     **/
    public final static String BAIDU_AK = "YOUR_BAIDU_AK";

    /**
     * Base endpoint ending in a slash.
     */
    /**
     * The backend's base address, ending in a slash. Its file host and Baidu's web APIs are served
     * from here too. Set with the allenex.server system property; else this machine.
     */
    public static final String SERVER_URL = System.getProperty("allenex.server", "http://127.0.0.1:8080/");

    public static final String BAIDU_API_REVERSE_GEOCODING = "https://api.map.baidu.com/reverse_geocoding/v3/";
    /**
     * 阿里相关
     **/
    public final static String ALI_KEY = "YOUR_ALI_KEY";
    public final static String ALI_ID = "YOUR_ALI_ID";

    public static final String FILE_PROVIDER = "com.allenex.fileprovider";

    public static final String QQ_ID = "YOUR_QQ_ID";
    public static final String QQ_KEY = "YOUR_QQ_KEY";
    /**
     * 微信相关
     **/
    public static final String WEIXIN_ID = "YOUR_WEIXIN_ID";
    public static final String WEIXIN_KEY = "YOUR_WEIXIN_KEY";
    /**
     * 友盟相关
     **/
    public final static String UM_CONFIGURE_S1 = "YOUR_UM_APP_KEY";
    public final static String UM_CONFIGURE_S2 = "YOUR_UM_SECRET";

    /**
     * 小米相关
     **/
    public final static String XIAOMI_ID = "YOUR_XIAOMI_ID";
    public final static String XIAOMI_KEY = "YOUR_XIAOMI_KEY";

    public final static String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    public final static String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    public final static String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public final static String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";


    }
