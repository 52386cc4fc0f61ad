/*
 * Stand-in for the entry of the SDK core plug-in (InnerController.PLUGIN_ENTRY_CLASS). The real
 * core is the vendor's and comes from its server as a dex file. Robolectric can't read dex, so on
 * this host LApkManager's DexClassLoader finds this class through its parent, the test class path.
 * It keeps and logs what it was called with.
 */
package com.jaldara.sdk.plugin;

import android.app.Activity;
import android.util.Log;

public class SDKCoreEntry {

    public static Activity activity;
    public static String initJson;

    public static void init(Activity activity, String initJson) {
        SDKCoreEntry.activity = activity;
        SDKCoreEntry.initJson = initJson;
        Log.i("MZW_LOG_TAG", "core plug-in called with " + initJson);
    }
}
