package com.tencent.ysdk.module.share;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public class ShareApi {

    private static final ShareApi instance = new ShareApi();

    public ShareCallBack shareCallBack;

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        shareCallBack = callBack;
    }
}
