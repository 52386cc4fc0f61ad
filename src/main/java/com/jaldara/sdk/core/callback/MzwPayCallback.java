/*
 * Abstract callback on IMzwPayCallBack.Stub; subclasses implement onResult to receive a done code
 * and the MzwOrder.
 */
package com.jaldara.sdk.core.callback;

import com.jaldara.sdk.service.IMzwPayCallBack;
import com.jaldara.sdk.service.MzwOrder;

/**
 * @Description: 支付结果回调接口
 * @ClassName: MzwPayCallback
 *  */
public abstract class MzwPayCallback extends IMzwPayCallBack.Stub {

    abstract public void onResult(int done, MzwOrder order);
}
