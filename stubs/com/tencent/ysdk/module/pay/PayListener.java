package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
