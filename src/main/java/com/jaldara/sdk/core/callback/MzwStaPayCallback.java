/*
 * Abstract callback on IMzwStaPayCallBack.Stub that passes a done code and a message to onResult.
 */
package com.jaldara.sdk.core.callback;

import com.jaldara.sdk.service.IMzwStaPayCallBack;

/**
 * 
 * @Description: 单机支付结果回调接口
 * @ClassName: MzwStaPayCallback
 *  */
public abstract class MzwStaPayCallback extends IMzwStaPayCallBack.Stub{

	abstract public void onResult(int done,String msg);
}
