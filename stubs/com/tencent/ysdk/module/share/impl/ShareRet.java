package com.tencent.ysdk.module.share.impl;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public class ShareRet {

    public enum ShareType {
        QQFriend, WXFriend
    }

    public ShareType shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;
}
