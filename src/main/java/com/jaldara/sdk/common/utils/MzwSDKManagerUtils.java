/*
 * Reads app settings from the manifest meta-data, keeps the channel and last-used pay type in
 * shared preferences through LocalSpfManagerUtils, and parses a version number from a zip entry
 * named res/raw/version. Manifest lookups go through getApplicationInfo, which returns null on
 * failure, so each caller falls back to a default. getChannel checks three sources in turn and
 * writes what it finds back to the new preferences file, so later calls stop at the first lookup.
 * getSDKVersion reads the zip at IOUtils.getDestPath and getAssetsVersion reads the copy bundled
 * in assets; they fall back to different values on failure.
 */
package com.jaldara.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.jaldara.sdk.common.constants.MzwSDKConstants;
import com.jaldara.sdk.dynamic.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * SDK管理
 *
 */
public class MzwSDKManagerUtils {

    public static final String TAG = MzwSDKManagerUtils.class.getSimpleName();
    public static final String CORE_NAME = "olsdk_core";

    /**
     * Requests GET_META_DATA so that metaData is filled in; without that flag the meta-data
     * lookups below would find nothing. Any exception yields null, and every caller in this class
     * checks for null before use.
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            info = null;
        }
        return info;
    }

    /**
     * Precondition: appkey must be non-null, because equals is called on it. Only when it matches
     * the manifest key and the debug flag is set does the format keep up to two decimals;
     * otherwise the pattern 0 rounds to a whole number, so 12.3 formats as 12.3 in the first case
     * and 12 in the second.
     */
    public static DecimalFormat getDecimalFormat(Context context, String appkey) {
        if (appkey.equals(MzwSDKManagerUtils.getAppKey(context)) && MzwSDKManagerUtils.isDebug(context)) {
            return new DecimalFormat("##.##");
        }
        return new DecimalFormat("0");
    }

    public static boolean isDebug(Context context) {
        boolean debug = false;
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null && info.metaData != null) {
            debug = info.metaData.getBoolean(MzwSDKConstants.META_DEBUG);
        }
        return debug;
    }

    public static Drawable getAppIcon(Context context) {
        Drawable drawable = null;
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null) {
            drawable = info.loadIcon(context.getPackageManager());
        }
        return drawable;
    }

    public static String getAppName(Context context) {
        String appName = "";
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null) {
            appName = info.loadLabel(context.getPackageManager()).toString();
        }
        return appName;
    }

    public static String getAppKey(Context context) {
        String appkey = "muzhiwanappkey";
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null && info.metaData != null) {
            appkey = info.metaData.getString(MzwSDKConstants.META_APPKEY);
            // The literal fallback is used when meta-data is unavailable, or when the MZWAPPKEY
            // entry is missing or StringManagerUtils.isNull reports it empty.
            if (StringManagerUtils.isNull(appkey)) {
                appkey = "muzhiwanappkey";
            }
        }
        return appkey;
    }

    public static int getSDKVersion(Context context) {
        // If no file exists at IOUtils.getDestPath, this returns the default version constant
        // without opening anything. Otherwise getDestVersion parses the zip, and it also returns
        // that constant on any failure.
        String path = IOUtils.getDestPath(context);
        File file = new File(path);
        if (!file.exists()) {
            return MzwSDKConstants.MZW_SPF_KEY_SDKVERSION_DEFVALUE;
        }
        return getDestVersion(path);
    }

    /**
     * The last-used pay type is kept as four entries in the mzw_spf preferences: an id and a name
     * as strings with fixed defaults, and an icon and a title as ints whose defaults the caller
     * supplies.
     */
    public static String getLastPayTypeId(Context context) {
        return LocalSpfManagerUtils.getStringShared(context, MzwSDKConstants.MZW_SPF_NAME,
                MzwSDKConstants.MZW_SPF_KEY_LASTPAY_ID, MzwSDKConstants.MZW_PAYTYPE_ID_DEFVALUE);
    }

    public static void setLastPayTypeId(Context context, String lastPayTypeId) {
        LocalSpfManagerUtils.putStringShared(context,
                MzwSDKConstants.MZW_SPF_NAME, MzwSDKConstants.MZW_SPF_KEY_LASTPAY_ID, lastPayTypeId);
    }

    public static int getLastPayTypeIcon(Context context, int defvalue) {
        return LocalSpfManagerUtils.getIntShared(context, MzwSDKConstants.MZW_SPF_NAME,
                MzwSDKConstants.MZW_SPF_KEY_LASTPAY_ICON, defvalue);
    }

    public static void setLastPayTypeIcon(Context context, int lastPayTypeIcon) {
        LocalSpfManagerUtils.putIntShared(context,
                MzwSDKConstants.MZW_SPF_NAME, MzwSDKConstants.MZW_SPF_KEY_LASTPAY_ICON, lastPayTypeIcon);
    }

    public static int getLastPayTypeIconTitle(Context context, int defvalue) {
        return LocalSpfManagerUtils.getIntShared(context, MzwSDKConstants.MZW_SPF_NAME,
                MzwSDKConstants.MZW_SPF_KEY_LASTPAY_ICON_TITLE, defvalue);
    }

    public static void setLastPayTypeIconTitle(Context context, int lastPayTypeIconTitle) {
        LocalSpfManagerUtils.putIntShared(context, MzwSDKConstants.MZW_SPF_NAME,
                MzwSDKConstants.MZW_SPF_KEY_LASTPAY_ICON_TITLE, lastPayTypeIconTitle);
    }

    public static String getLastPayTypeName(Context context) {
        return LocalSpfManagerUtils.getStringShared(context, MzwSDKConstants.MZW_SPF_NAME,
                MzwSDKConstants.MZW_SPF_KEY_LASTPAY_NAME, MzwSDKConstants.MZW_PAYTYPE_NAME_DEFVALUE);
    }

    public static void setLastPayTypeName(Context context, String lastPayTypeName) {
        LocalSpfManagerUtils.putStringShared(context,
                MzwSDKConstants.MZW_SPF_NAME, MzwSDKConstants.MZW_SPF_KEY_LASTPAY_NAME, lastPayTypeName);
    }


    /**
     * Resolves the channel in this order: new preferences, the old MZWCHANNEL preferences,
     * manifest meta-data, then the literal mzw. The sentinel none marks a missing value, so a
     * channel actually stored as none is also treated as missing.
     */
    public static String getChannel(Context context) {
        String channel = LocalSpfManagerUtils.getStringShared(context, MzwSDKConstants.MZW_SPF_NAME,
                MzwSDKConstants.MZW_SPF_KEY_CHANNELS, MzwSDKConstants.MZW_SPF_KEY_CHANNELS_DEFVALUE);
        if (MzwSDKConstants.MZW_SPF_KEY_CHANNELS_DEFVALUE.equals(channel)) {
            // A channel found under the old preferences name is copied into the new file by the
            // else branch below, so the next call stops at the first lookup.
            channel = LocalSpfManagerUtils.getStringShared(context, MzwSDKConstants.MZW_OLD_SPF_NAME,
                    MzwSDKConstants.MZW_SPF_OLD_KEY_CHANNELS, MzwSDKConstants.MZW_SPF_KEY_CHANNELS_DEFVALUE);
            if (MzwSDKConstants.MZW_SPF_KEY_CHANNELS_DEFVALUE.equals(channel)) {
                ApplicationInfo info = getApplicationInfo(context);
                if (info != null && info.metaData != null) {
                    channel = info.metaData.getString(MzwSDKConstants.META_CHANNELS);
                    // Meta-data parsed as a number is stored as an Integer, so getString yields
                    // null. getInt then supplies the value, or 0 if the key is absent, which gives
                    // the channel "0".
                    if (channel == null) {
                        channel = info.metaData.getInt(MzwSDKConstants.META_CHANNELS) + "";
                    }
                    setChannel(context, channel);
                } else {
                    // This fallback is returned but not saved, so every lookup repeats on each
                    // call while meta-data is unavailable.
                    channel = "mzw";
                }
            } else {
                setChannel(context, channel);
            }
        }
        return channel;
    }

    public static void setChannel(Context context, String channel) {
        LocalSpfManagerUtils.putStringShared(context,
                MzwSDKConstants.MZW_SPF_NAME, MzwSDKConstants.MZW_SPF_KEY_CHANNELS, channel);
    }

    /**
     * 取得隶属于CPS的渠道号
     */
    public static String getCps(Context context) {
        String cps = "mzw";
        ApplicationInfo info = getApplicationInfo(context);
        if (info != null && info.metaData != null) {
            // The mzw default survives only when meta-data cannot be read. Otherwise the result is
            // whatever getString returns for mzw_cps, which is null if that key is absent.
            cps = info.metaData.getString(MzwSDKConstants.META_CPS);
        }
        return cps;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void callQQ(Context context, String qq) {
        // The install check runs first, so an empty number is ignored silently only when the app
        // is installed. When it is not installed, the toast is shown whatever the number is.
        if (isAppInstalled(context, "com.tencent.mobileqq")) {
            if (StringManagerUtils.isNull(qq)) return;
            Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=2");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            ToastUtils.showToast(context, "QQ未安装或版本不被支持");
        }
    }

    /**
     * Copies every installed package name into a list and then checks for an exact match; the list
     * is rebuilt on each call.
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Gives the country of the JVM default locale, for example US for en_US, not the device's
     * location.
     */
    public static String getCountry() {
        Locale lo = Locale.getDefault();
        return lo.getCountry();
    }

    /**
     * Opens the olsdk_core asset as a zip stream and scans its entries in order until
     * res/raw/version matches. Any failure, including a missing asset, a missing entry or
     * non-numeric text, leaves version at 0.
     */
    public static int getAssetsVersion(Context ctx) {
        int version = 0;
        ZipInputStream zs = null;
        try {
            zs = new ZipInputStream(ctx.getAssets().open(CORE_NAME));
            ZipEntry ze;

            while ((ze = zs.getNextEntry()) != null) {
                if (ze.getName().equals("res/raw/version")) {
                    byte[] buff = new byte[1024] ;
                    // A single read fills at most 1024 bytes and the unused bytes stay zero. trim
                    // strips every char up to the space character, so content 3620 followed by a
                    // newline parses to 3620.
                    zs.read(buff);
                    String versionStr = new String(buff, "UTF-8");
                    version = Integer.valueOf(versionStr.trim());
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (zs != null) {
                try {
                    zs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }

    /**
     * Unlike getAssetsVersion, this opens the file for random access, fetches the entry by name
     * and copies it completely through IOUtils.in2out before parsing. Any Throwable, such as a
     * missing entry or non-numeric text, returns the default version constant instead of 0.
     */
    private static int getDestVersion(String path) {
        ZipFile zf = null;
        InputStream ins = null;
        ByteArrayOutputStream os = null;
        try {
            zf = new ZipFile(path);
            ZipEntry entry = zf.getEntry("res/raw/version");
            ins = zf.getInputStream(entry);
            os = new ByteArrayOutputStream();
            IOUtils.in2out(ins , os);
            byte[] buff = os.toByteArray();
            String versionStr = new String(buff, "UTF-8");
            return Integer.valueOf(versionStr.trim());
        } catch (Throwable e) {
            e.printStackTrace();
            return MzwSDKConstants.MZW_SPF_KEY_SDKVERSION_DEFVALUE;
        } finally {
            // The finally block runs after the return in the try, so the zip file is closed on
            // both success and failure.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
