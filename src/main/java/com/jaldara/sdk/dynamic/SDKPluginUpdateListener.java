/*
 * Turns plugin download events into UI on the given activity. Every callback posts its work with
 * runOnUiThread, so a background download thread can invoke it. onStart and onProgress show and
 * update one reusable horizontal progress dialog. onError replaces it with an error dialog whose
 * button finishes the activity. onComplete dismisses the progress, shows a toast and asks
 * InnerController to call the SDK plugin. HttpUtils.downloadPluginFile calls these in that order.
 */
package com.jaldara.sdk.dynamic;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.format.Formatter;

import com.jaldara.sdk.common.utils.ToastUtils;
import com.jaldara.sdk.core.InnerController;

public class SDKPluginUpdateListener implements UpdateListener {

    private ProgressDialog updateProgressDialog;
    private Dialog updateErrorDialog;
    private Activity mainActivity;

    public SDKPluginUpdateListener(Activity activity) {
        super();
        mainActivity = activity;
    }

    /**
     * Reuses one dialog: only the first call creates it, later calls just update the message and
     * percent, and show runs only when the dialog is not already visible.
     */
    private void showProgressDialog(String message, int progress) {
        if (updateProgressDialog == null) {
            updateProgressDialog = new ProgressDialog(mainActivity);
        }

        updateProgressDialog.setTitle("热更进度");
        updateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        updateProgressDialog.setIndeterminate(false);
        updateProgressDialog.setCancelable(false);
        updateProgressDialog.setMessage(message);
        updateProgressDialog.setProgress(progress);
        updateProgressDialog.setMax(100);
        if (!updateProgressDialog.isShowing()) {
            updateProgressDialog.show();
        }
    }

    /**
     * Clears the field only when the dialog was showing, so the next showProgressDialog builds a
     * fresh one.
     */
    private void dismissProgressDialog() {
        if (updateProgressDialog != null && updateProgressDialog.isShowing()) {
            updateProgressDialog.dismiss();
            updateProgressDialog = null;
        }
    }

    /**
     * Builds the error dialog once and keeps it for later calls. Pressing its button dismisses it
     * and finishes the activity.
     */
    private void showErrorDialog() {
        dismissProgressDialog();
        if (updateErrorDialog == null) {
            Builder builder = new Builder(this.mainActivity);
            builder.setTitle("错误提示");
            builder.setMessage("下载出错，请退出重试！");
            builder.setPositiveButton("确定", new OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mainActivity.finish();
                }
            });
            updateErrorDialog = builder.create();
        }
        if (!updateErrorDialog.isShowing()) {
            updateErrorDialog.show();
        }
    }

    public void onStart() {
        this.mainActivity.runOnUiThread(new Runnable() {

            public void run() {
                showProgressDialog("准备下载更新...", 0);
            }
        });
    }

    public void onProgress(long loaded, long total) {
        // The values are computed before posting so the Runnable sees final values; 512 of 2048
        // bytes gives 0.25 * 100 = 25. A total of 0 yields infinity or NaN, which the int cast
        // turns into Integer.MAX_VALUE or 0.
        final int percent = (int) (((double) loaded / total) * 100.0);
        final String progressText = Formatter.formatFileSize(mainActivity, loaded);
        final String sizeText = Formatter.formatFileSize(mainActivity, total);
        this.mainActivity.runOnUiThread(new Runnable() {

            public void run() {
                showProgressDialog("更新进度(" + progressText + "/" + sizeText + ")", percent);
            }
        });
    }

    public void onError() {
        this.mainActivity.runOnUiThread(new Runnable() {

            public void run() {
                showErrorDialog();
            }
        });
    }

    public void onComplete() {
        this.mainActivity.runOnUiThread(new Runnable() {

            public void run() {
                dismissProgressDialog();
                ToastUtils.showToast(mainActivity, "更新完成");
                //更新后调用SDK插件
                InnerController.getInstance().callSDKPlugin();
            }
        });
    }

}
