/*
 * Holds the string and int constants used by MzwSDKManagerUtils: manifest meta-data keys,
 * preference file and key names, and the defaults returned when nothing is stored.
 */
package com.jaldara.sdk.common.constants;

public class MzwSDKConstants {

    public final static String TAG = "MZW_LOG_TAG";
    public final static String META_APPKEY = "MZWAPPKEY";
    public final static String META_DEBUG = "DEBUG";
    public final static String META_CPS = "mzw_cps";
    public final static String META_CHANNELS = "mzw_channel";

    /**
     * Preferences name of old
     */
    public final static String MZW_OLD_SPF_NAME = "MZWCHANNEL";

    /**
     * Same text as the old preferences file name; getChannel uses the two together to read a
     * channel from the old file.
     */
    public final static String MZW_SPF_OLD_KEY_CHANNELS = "MZWCHANNEL";

    /**
     * Preferences name
     */
    public final static String MZW_SPF_NAME = "mzw_spf";

    /**
     * Preferences key of channels
     */
    public final static String MZW_SPF_KEY_CHANNELS = "mzw_channel";

    /**
     * Sentinel default: getChannel treats this value as "no channel stored" and moves on to the
     * next source.
     */
    public final static String MZW_SPF_KEY_CHANNELS_DEFVALUE = "none";

    public final static int MZW_SPF_KEY_SDKVERSION_DEFVALUE = 3616;
    
    public final static String MZW_SPF_KEY_LASTPAY_ID = "mzw_lastpay_id";
    
    public final static String MZW_SPF_KEY_LASTPAY_ICON = "mzw_lastpay_icon";
    
    public final static String MZW_SPF_KEY_LASTPAY_ICON_TITLE = "mzw_lastpay_icon_title";
    
    public final static String MZW_SPF_KEY_LASTPAY_NAME = "mzw_lastpay_name";
    
    public final static String MZW_PAYTYPE_ID_DEFVALUE = "alipay";
    
    public final static String MZW_PAYTYPE_NAME_DEFVALUE = "支付宝";
}
