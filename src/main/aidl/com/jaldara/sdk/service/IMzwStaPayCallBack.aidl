package com.jaldara.sdk.service;

interface IMzwStaPayCallBack {
    void onResult(int done, String msg);
}
