/*
 * Operations a channel SDK back end implements for each game stage; InnerController drives doInit
 * and doDestroy with the game's Activity.
 */
package com.jaldara.sdk.core.dispatcher;

import android.app.Activity;
import android.content.Context;

/**
 * @Description: 渠道SDK的调度接口
 * @ClassName: ControllerInterface
 */
public interface ControllerInterface {

    public void doInit(Activity activity);

    public void doLogin(Context context, int flag);

    public void doPay();

    public void doLogout();

    public void doDestroy(Activity activity);
}
