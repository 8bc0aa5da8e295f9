package com.tencent.ysdk.framework.login;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
