package com.jaldara.sdk.service;

interface IMzwExitGameCallBack {
    void onResult(int arg0, String str);
}
