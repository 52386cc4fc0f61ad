/*
 * Builds the shared request fields and the request signature. getGeneralParams collects device,
 * screen, app and SDK values into a map, replacing each null with an empty string. initGeneralKey
 * hashes the url and those fields in name order, and encodeParams turns the same map into a
 * URL-encoded query. The signature covers raw values, so it matches the decoded values rather than
 * the encoded text.
 */
package com.jaldara.sdk.dynamic.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jaldara.sdk.common.utils.MzwSDKManagerUtils;
import com.jaldara.sdk.constants.ParamsConstants;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求的通用参数与签名
 *
 */
public class ParamsUtils {

    /**
     * Device, app and SDK fields sent with every request; a value that cannot be read (e.g. not
     * allowed by the game's permissions) is sent empty.
     */
    public static HashMap<String, String> getGeneralParams(Activity activity) {
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, ParamsConstants.PARAMS_KEY_MODEL, Build.MODEL);
        put(params, ParamsConstants.PARAMS_KEY_BRAND, Build.BRAND);
        put(params, ParamsConstants.PARAMS_KEY_FINGERPRINT, Build.FINGERPRINT);
        put(params, ParamsConstants.PARAMS_KEY_CPU, Build.CPU_ABI);
        put(params, ParamsConstants.PARAMS_KEY_SYSTEMVERSION, Build.VERSION.RELEASE);
        put(params, ParamsConstants.PARAMS_KEY_UNIQUEID,
                Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        put(params, ParamsConstants.PARAMS_KEY_PACKAGENAME, activity.getPackageName());
        put(params, ParamsConstants.PARAMS_KEY_VERSIONCODE, MzwSDKManagerUtils.getVersionCode(activity) + "");
        put(params, ParamsConstants.PARAMS_KEY_VERSION, getVersionName(activity));
        put(params, ParamsConstants.PARAMS_KEY_SDKVERSION, MzwSDKManagerUtils.getSDKVersion(activity) + "");
        put(params, ParamsConstants.PARAMS_KEY_IMEI, getImei(activity));
        put(params, ParamsConstants.PARAMS_KEY_MAC, getMac(activity));
        put(params, ParamsConstants.PARAMS_KEY_CHANNEL, MzwSDKManagerUtils.getChannel(activity));
        put(params, ParamsConstants.PARAMS_KEY_APPKEY, MzwSDKManagerUtils.getAppKey(activity));
        put(params, ParamsConstants.PARAMS_KEY_CPS, MzwSDKManagerUtils.getCps(activity));
        put(params, ParamsConstants.PARAMS_KEY_COUNTRY, MzwSDKManagerUtils.getCountry());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        put(params, ParamsConstants.PARAMS_KEY_DENSITY, dm.density + "");
        put(params, ParamsConstants.PARAMS_KEY_WIDTH, dm.widthPixels + "");
        put(params, ParamsConstants.PARAMS_KEY_HEIGHT, dm.heightPixels + "");
        put(params, ParamsConstants.PARAMS_KEY_NETWORK, getNetwork(activity));
        return params;
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        // Every field is present even when its value is unknown, so the signed string keeps the
        // same names; for example, an unreadable IMEI is sent and signed as an empty value.
        params.put(key, value == null ? "" : value);
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each getter here catches every exception and returns null. That covers SecurityException
     * when a permission is missing and NullPointerException when a service or active network is
     * absent.
     */
    private static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getTypeName gives names such as "WIFI" or "MOBILE". With no active network, the call
            // on null throws and the field is sent empty.
            return cm.getActiveNetworkInfo().getTypeName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Signature of a request: lower-case hex MD5 of the url, "?", and the params sorted by name as
     * name=value joined with "&", values as they are.
     */
    public static String initGeneralKey(String url, HashMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder(url).append("?");
        String sep = "";
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(sep).append(entry.getKey()).append("=").append(entry.getValue());
            sep = "&";
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking gives 0..255, so each byte is exactly two digits, e.g. -1 → "ff" and 10 →
            // "0a"; the 16 digest bytes make 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * name=value pairs joined with "&", each value URL-encoded in UTF-8.
     */
    public static String encodeParams(HashMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Order here follows the HashMap, not the sorted order used for signing. Values are
        // encoded, e.g. "store 1&2" becomes "store+1%262", and a null value throws
        // NullPointerException.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
