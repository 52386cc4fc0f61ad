/*
 * Integer result codes for callbacks; the values are not contiguous.
 */
package com.jaldara.sdk.common.utils;

/**
 * 回调结果码
 *
 */
public interface CallbackCode {

    int PREPARE = -1;

    int ERROR = 0;

    int SUCCESS = 1;

    int CANCEL = 4;

    int FINISH = 5;

    int LOGOUT = 6;

}
