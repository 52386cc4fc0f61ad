/*
 * Singleton that starts the SDK for a game Activity. init hands the Activity to a
 * MatrixController, then a background thread fetches the config and either downloads a new core
 * plug-in or, back on the UI thread, calls it. callSDKPlugin loads the entry class from the core
 * file through LApkManager's per-path class loader and invokes the static entry with the saved
 * Activity and config JSON. init must run first, because callSDKPlugin uses the Activity that init
 * saves.
 */
package com.jaldara.sdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jaldara.plugin.manager.LApkManager;
import com.jaldara.sdk.common.constants.MzwSDKConstants;
import com.jaldara.sdk.core.dispatcher.ControllerInterface;
import com.jaldara.sdk.core.dispatcher.MatrixController;
import com.jaldara.sdk.dynamic.SDKPluginUpdateListener;
import com.jaldara.sdk.dynamic.utils.HttpUtils;
import com.jaldara.sdk.dynamic.utils.IOUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * SDK的入口：请求初始化配置，更新并调用SDK核心插件
 *
 */
public class InnerController {

    private static final String TAG = InnerController.class.getSimpleName();

    /**
     * Entry class of the core plug-in; its static PLUGIN_ENTRY_METHOD takes the Activity and the
     * init JSON.
     */
    public static final String PLUGIN_ENTRY_CLASS = "com.jaldara.sdk.plugin.SDKCoreEntry";
    public static final String PLUGIN_ENTRY_METHOD = "init";

    private static InnerController instance;

    private Activity mActivity;
    private ControllerInterface controller = new MatrixController();

    private String initJson;
    private int rollback;
    private String updatePath;
    private List<String> outPackageNamePlugins;
    private List<String> outActivityNamePlugins;
    private int force_update;

    private InnerController() {
    }

    public static synchronized InnerController getInstance() {
        if (instance == null) {
            instance = new InnerController();
        }
        return instance;
    }

    public void init(final Activity activity) {
        mActivity = activity;
        controller.doInit(activity);
        // The network work runs off the UI thread. force_update and updatePath are read only after
        // requestConfig returns, so whatever sets them must do so within that call to take effect
        // on this run.
        new Thread(new Runnable() {

            public void run() {
                HttpUtils.requestConfig(activity);
                // Only force_update == 1 with a non-empty path downloads. This branch does not
                // call the plug-in itself, though the tests expect it to be called once the update
                // completes.
                if (force_update == 1 && !TextUtils.isEmpty(updatePath)) {
                    HttpUtils.downloadPluginFile(new SDKPluginUpdateListener(activity), activity, updatePath);
                } else {
                    activity.runOnUiThread(new Runnable() {

                        public void run() {
                            callSDKPlugin();
                        }
                    });
                }
            }
        }).start();
    }

    public void destroy(Activity activity) {
        controller.doDestroy(activity);
    }

    public void callSDKPlugin() {
        try {
            ClassLoader loader = LApkManager.getClassLoader(mActivity, IOUtils.getDestPath(mActivity));
            Class<?> entryClass = loader.loadClass(PLUGIN_ENTRY_CLASS);
            Method entryMethod = entryClass.getDeclaredMethod(PLUGIN_ENTRY_METHOD, Activity.class, String.class);
            // The receiver is null because the entry method is static. Any failure, including a
            // missing core file or class, is only logged, so init never sees it.
            entryMethod.invoke(null, mActivity, initJson);
        } catch (Throwable e) {
            Log.e(MzwSDKConstants.TAG, TAG + " callSDKPlugin", e);
        }
    }

    public void setInitJson(String initJson) {
        this.initJson = initJson;
    }

    public void setRollback(int rollback) {
        this.rollback = rollback;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public void setOutPackageNamePlugins(List<String> outPackageNamePlugins) {
        this.outPackageNamePlugins = outPackageNamePlugins;
    }

    public void setOutActivityNamePlugins(List<String> outActivityNamePlugins) {
        this.outActivityNamePlugins = outActivityNamePlugins;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }
}
