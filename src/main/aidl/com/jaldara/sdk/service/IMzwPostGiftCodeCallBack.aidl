package com.jaldara.sdk.service;

interface IMzwPostGiftCodeCallBack {
    void onResult(int done, String giftCode);
}
