package com.jaldara.sdk.service;

interface IMzwLoginCallBack {
    void onResult(int status, String session);
}
