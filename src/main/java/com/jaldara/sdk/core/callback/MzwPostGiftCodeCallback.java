/*
 * Abstract callback on IMzwPostGiftCodeCallBack.Stub; subclasses implement onResult to receive a
 * done code and gift code.
 */
package com.jaldara.sdk.core.callback;

import com.jaldara.sdk.service.IMzwPostGiftCodeCallBack;

/**
 * 
 * @Description: 礼包物品的接口
 * @ClassName: MzwPostGiftCodeCallback
 * 
 * */
public abstract class MzwPostGiftCodeCallback extends IMzwPostGiftCodeCallBack.Stub{

	abstract public void onResult(int done,String giftCode);
}
