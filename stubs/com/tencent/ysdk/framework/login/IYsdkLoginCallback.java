package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public interface IYsdkLoginCallback {
    boolean onYsdkLoginFail(UserLoginRet ret);

    void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller);

    void onYsdkLoginKickOut(UserLoginRet ret);

    void onYsdkLoginUiClose(UserLoginRet ret);

    void onAntiAddictionLoginLimit(AntiAddictRet ret);

    void onAntiAddictionTimeLimit(AntiAddictRet ret);
}
