package com.jaldara.plugin.manager;

import android.content.Context;

import java.util.HashMap;

import dalvik.system.DexClassLoader;

/**
 * 插件apk的加载管理，每个插件文件一个ClassLoader
 *
 */
public class LApkManager {

    /**
     * Keyed by file path, and an entry stays until clearApk. A file replaced on disk under the
     * same path keeps its old loader.
     */
    private static final HashMap<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();

    /**
     * The class loader of the plug-in file at apkPath, made on first use.
     */
    public static synchronized ClassLoader getClassLoader(Context context, String apkPath) {
        ClassLoader loader = loaders.get(apkPath);
        if (loader == null) {
            // Optimized dex output goes into the app-private plugin_dex directory.
            String optimizedDir = context.getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath();
            loader = new DexClassLoader(apkPath, optimizedDir, null, context.getClassLoader());
            loaders.put(apkPath, loader);
        }
        return loader;
    }

    /**
     * Drops the loaded plug-ins, so that the next call loads their files anew.
     */
    public static synchronized void clearApk() {
        loaders.clear();
    }
}
