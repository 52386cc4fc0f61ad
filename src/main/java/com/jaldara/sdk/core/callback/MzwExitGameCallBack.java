/*
 * Declares an abstract onResult(status, str) on IMzwExitGameCallBack.Stub, which subclasses
 * implement to receive the exit result.
 */
package com.jaldara.sdk.core.callback;

import com.jaldara.sdk.service.IMzwExitGameCallBack;

/**
 * @Description: 退出游戏接口，需要游戏在点击关闭页面的时候需要，结束游戏。
 * @ClassName: MzwExitGameCallBack
 */
public abstract class MzwExitGameCallBack extends IMzwExitGameCallBack.Stub {
    abstract public void onResult(int status, String str);
}
