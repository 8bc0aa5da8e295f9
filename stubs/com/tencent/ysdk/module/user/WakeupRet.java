package com.tencent.ysdk.module.user;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public class WakeupRet {
    public int flag;
    public String msg;

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", msg=" + msg + "}";
    }
}
