package com.jaldara.sdk.service;

interface IMzwExitGameCallBack {
    void onResult(int status, String str);
}
