/*
 * Abstract login callback whose subclasses receive a status and session.
 */
package com.jaldara.sdk.core.callback;

import com.jaldara.sdk.service.IMzwLoginCallBack;

public abstract class MzwLoignCallback extends IMzwLoginCallBack.Stub{
    abstract public void onResult(int status,String session);


}
