/*
 * Fetches the SDK init configuration and downloads the plugin file over HttpURLConnection,
 * blocking the calling thread in both cases. requestConfig builds a signed query with getURL,
 * reads the whole response and passes it to parseConfig, which stores the raw JSON and selected
 * fields on the InnerController singleton. downloadPluginFile streams the plugin to a temp path
 * and reports to an SDKPluginUpdateListener. Neither public method throws; failures are printed.
 */
package com.jaldara.sdk.dynamic.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jaldara.plugin.manager.LApkManager;
import com.jaldara.sdk.common.constants.MzwSDKConstants;
import com.jaldara.sdk.common.utils.FileManagerUtils;
import com.jaldara.sdk.core.InnerController;
import com.jaldara.sdk.dynamic.SDKPluginUpdateListener;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUtils {


    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Returns nothing. On any Throwable, from the network or from JSON parsing, the trace is
     * printed and parsing stops, so the controller keeps whatever setters had already run.
     */
    public static void requestConfig(Activity activity) {
        HttpURLConnection conn = null;
        InputStream ins = null;
        ByteArrayOutputStream os = null;
        try {
            String url = getURL(activity);
            conn = (HttpURLConnection) new URL(url).openConnection();
            ins = conn.getInputStream();
            byte[] buff = new byte[1024];
            os = new ByteArrayOutputStream();
            int len = 0;
            // Copies the body in 1024-byte chunks until read returns -1, so a response of any
            // length ends up in os.
            while ((len = ins.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            buff = os.toByteArray();
            String json = new String(buff, "UTF-8");
            Log.i(MzwSDKConstants.TAG, TAG + " requestConfig");
            parseConfig(json);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Defaults are force 0 and rollback 1. A missing updatePath gives an empty string, and missing
     * arrays give empty lists, so the controller never receives null lists.
     */
    private static void parseConfig(String json) throws Throwable {
        Log.e(MzwSDKConstants.TAG, URLEncoder.encode(json));
        JSONObject jObj = new JSONObject(json);
        int force = 0;
        int rollback = 1;
        String updatePath = "";
        JSONArray outplugin_package = null;
        JSONArray outplugin_activity = null;

        JSONObject needupdate=null;

        if (json.contains("force")) {
            force = jObj.optInt("force");
        }
        // Key presence is tested on the raw text, not on the JSON object. If "rollback" appears
        // only inside some value, optInt finds no such key and returns 0, replacing the default 1.
        if (json.contains("rollback")) {
            rollback = jObj.optInt("rollback");
        }
        updatePath = jObj.optString("updatePath");
        outplugin_package = jObj.optJSONArray("outplugin_package");

        outplugin_activity = jObj.optJSONArray("outplugin_activity");
        needupdate=jObj.optJSONObject("needupdate");

        List<String> outPackageNames = new ArrayList<String>();
        if (outplugin_package != null) {
            // Entries are read with optString, so non-string entries are stored in their string
            // form.
            for (int i = 0; i < outplugin_package.length(); i++) {
                outPackageNames.add(outplugin_package.optString(i));
            }
        }

        List<String> outActivityNames = new ArrayList<String>();
        if (outplugin_activity != null) {
            for (int i = 0; i < outplugin_activity.length(); i++) {
                outActivityNames.add(outplugin_activity.optString(i));
            }
        }

        InnerController controller = InnerController.getInstance();

        controller.setInitJson(json);
        controller.setRollback(rollback);
        controller.setUpdatePath(updatePath);
        controller.setOutPackageNamePlugins(outPackageNames);
        controller.setOutActivityNamePlugins(outActivityNames);

        if (needupdate != null) {
            // getInt throws when needupdate has no integer force_update. By then the setters above
            // have already run, and the exception reaches the catch in requestConfig.
            controller.setForce_update(needupdate.getInt("force_update"));
        }
    }





    /**
     * Blocks until the download and the file transfer finish. The listener gets onStart, then
     * onProgress after each chunk, then onError or onComplete; a null listener just skips the
     * callbacks.
     */
    public static void downloadPluginFile(SDKPluginUpdateListener updateListener, Activity gameMainActivity, String updatePath) {

        if (updateListener != null) {
            updateListener.onStart();
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        String tempPath = IOUtils.getTempPath(gameMainActivity);
        String destPath = IOUtils.getDestPath(gameMainActivity);

        boolean errorFlag = false;
        try {
            connection = (HttpURLConnection) new URL(updatePath).openConnection();
            inputStream = connection.getInputStream();

            // getContentLength returns -1 when the server sends no length, and that value reaches
            // onProgress as total.
            long contentLength = connection.getContentLength();

            // Bytes go to the temp path first, so the destination is only written after the whole
            // download succeeds.
            fileOutputStream = new FileOutputStream(tempPath);

            byte[] buffer = new byte[1024];
            int len = 0;
            long currentProgress = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
                currentProgress += len;
                if (updateListener != null) {
                    updateListener.onProgress(currentProgress, contentLength);
                }
            }
        } catch (Exception e) {
            errorFlag = true;
            e.printStackTrace();
        } finally {
            //close stream;
            IOUtils.closeCloseable(fileOutputStream);
            IOUtils.closeCloseable(inputStream);
        }

        //通知下载错误
        if (errorFlag) {
            if (updateListener != null) {
                updateListener.onError();
            }
            return;
        }

        //下载完成，转移文件
        try {
            // Any Throwable from the transfer or the cache clearing is reported through onError,
            // so onComplete runs only when both succeed.
            IOUtils.writeToFile(tempPath, destPath);
            //删除老的插件缓存
            LApkManager.clearApk();
            //通知下载完成
            if (updateListener != null) {
                updateListener.onComplete();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            //通知转移错误
            if (updateListener != null) {
                updateListener.onError();
            }
        }
    }

    /**
     * Builds the init URL from the general params plus flag=simplify, a key derived from the URL
     * and those params, and the encoded params appended after a question mark.
     */
    private static String getURL(Activity activity) throws Throwable {
        HashMap<String, String> generalParams = ParamsUtils.getGeneralParams(activity);
        generalParams.put("flag", "simplify");

        String defaultHost = "http://sdk.vendor.example";
        String url = defaultHost + "/init_config1.0.1.php";

        // a host stored on the device overrides the default one
        String host = FileManagerUtils.readFile("data/.systemhost");
        if (!TextUtils.isEmpty(host)) {
            url = host + "/init_config1.0.1.php";
        }
        // The key is computed before it is put into the map, so it covers flag and the general
        // params but not itself. Moving the put above this line would change the key's input.
        String key = ParamsUtils.initGeneralKey(url, generalParams);
        generalParams.put("key", key);
        String paramString = ParamsUtils.encodeParams(generalParams);
        return url + "?" + paramString;
    }
}
