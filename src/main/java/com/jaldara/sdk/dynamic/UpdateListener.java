package com.jaldara.sdk.dynamic;

/**
 * @Description: SDK插件的下载监听
 * @ClassName: UpdateListener
 */

public interface UpdateListener {
    /**
     * 开始下载，下载尚未开始
     */
    public void onStart();

    /**
     * 下载进行中,已经下载了loaded字节，总字节为total
     */
    public void onProgress(long loaded, long total);

    /**
     * 下载完成
     */
    public void onComplete();

    /**
     * 下载出错
     */
    public void onError();
}
