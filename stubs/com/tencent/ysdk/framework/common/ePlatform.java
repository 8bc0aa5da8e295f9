package com.tencent.ysdk.framework.common;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public enum ePlatform {
    None(0), QQ(1), WX(2), Phone(3);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
