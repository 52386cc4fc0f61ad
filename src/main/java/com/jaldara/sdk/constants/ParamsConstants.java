/*
 * Declares lowercase string key names for values such as device model, brand, app key, channel,
 * screen size, country and network. The shown code only declares them, so their meaning comes from
 * the code that uses them. Each one is a public static final String constant, so the compiler
 * copies the literal into every class that references it.
 */
package com.jaldara.sdk.constants;

public class ParamsConstants {

    public final static String PARAMS_KEY_MODEL = "model";

    public final static String PARAMS_KEY_BRAND = "brand";

    public final static String PARAMS_KEY_UNIQUEID = "uniqueid";


    public final static String PARAMS_KEY_FINGERPRINT = "fingerprint";

    public final static String PARAMS_KEY_PACKAGENAME = "packagename";

    public final static String PARAMS_KEY_VERSIONCODE = "versioncode";

    public final static String PARAMS_KEY_SDKVERSION = "sdkversion";

    public final static String PARAMS_KEY_IMEI = "imei";

    public final static String PARAMS_KEY_MAC = "mac";

    public final static String PARAMS_KEY_SYSTEMVERSION = "systemversion";

    public final static String PARAMS_KEY_CHANNEL = "channel";

    public final static String PARAMS_KEY_APPKEY = "appkey";

    public final static String PARAMS_KEY_CPU = "cpu";

    public final static String PARAMS_KEY_COUNTRY = "country";

    public final static String PARAMS_KEY_DENSITY = "density";

    /**
     * Separate from the versioncode and sdkversion keys; each of the three names its own
     * parameter.
     */
    public final static String PARAMS_KEY_VERSION = "version";

    public final static String PARAMS_KEY_WIDTH = "width";

    public final static String PARAMS_KEY_HEIGHT = "height";

    public final static String PARAMS_KEY_WEBSITE = "website";


    public final static String PARAMS_KEY_CPS = "cps";

    public final static String PARAMS_KEY_KEY = "key";


    public final static String PARAMS_KEY_NETWORK = "network";

}
