/*
 * Keeps each argument it is given in public static fields and answers login, auto-login and
 * recharge on the calling thread before returning, instead of contacting a service. Because these
 * fields persist between tests, tests must clear the ones they read, as MergeServerTest does with
 * reportedRole. reportGameRoleInfo keeps six of its eight arguments, dropping totalCharge and
 * params.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public class YSDKApi {

    // What the service is given, kept so that a run or a test can play the service's side.
    public static String mainActivity;
    public static boolean antiAddictLogEnable;
    public static boolean debugIconShown;
    public static boolean initialized;
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener windowCloseListener;
    public static ScreenCapturer screenCapturer;
    public static YsdkLoginConfig loginConfig;
    public static IYsdkLoginCallback loginCallback;
    public static UserLoginRet currentUser;
    public static boolean antiAddictGameStarted;
    public static final List<AntiAddictRet> antiAddictExecuted = new ArrayList<>();
    public static Object[] reportedRole;
    public static Object[] lastActivityResult;
    public static PayListener payListener;

    /**
     * The recharge answer: a cancelled (unpaid) pay. Only test code replaces it.
     */
    public static Function<String, PayRet> rechargeAnswer = saveValue -> {
        PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = 1;
        ret.flag = 4001;
        ret.msg = "用户取消支付";
        return ret;
    };

    public interface ScreenCapturer {
        android.graphics.Bitmap capture();
    }

    public static void setMainActivity(String activityName) {
        mainActivity = activityName;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddictLogEnable = enable;
    }

    public static void showDebugIcon(Activity activity) {
        debugIconShown = true;
    }

    public static void init() {
        initialized = true;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        windowCloseListener = listener;
    }

    public static void setScreenCapturer(ScreenCapturer capturer) {
        screenCapturer = capturer;
    }

    /**
     * Signs in at once, on the first platform of the config, as a user made up for this login.
     */
    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        loginConfig = config;
        loginCallback = callback;
        ePlatform platform = config.platforms.length > 0 ? config.platforms[0] : ePlatform.QQ;
        UserLoginRet user = new UserLoginRet();
        user.ret = 0;
        user.flag = 0;
        user.msg = "登录成功";
        user.platform = platform.val();
        user.open_id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        user.pf = "ysdk-" + platform.name().toLowerCase();
        user.pf_key = UUID.randomUUID().toString().replace("-", "");
        user.accessToken = UUID.randomUUID().toString().replace("-", "");
        user.payToken = UUID.randomUUID().toString().replace("-", "");
        currentUser = user;
        callback.onYsdkLoginSuccess(user, () -> { });
    }

    /**
     * Answers through the user listener: the signed-in user, or flag 3301 when nobody is signed in.
     */
    public static void autoLogin() {
        UserLoginRet ret = currentUser;
        if (ret == null) {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = 3301;
            ret.msg = "无登录态";
        }
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public static void logout() {
        currentUser = null;
    }

    public static int getLoginRecord(UserLoginRet ret) {
        return ret.platform;
    }

    public static boolean switchUser(boolean useLaunchAccount) {
        return currentUser != null;
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarted = true;
    }

    public static void setAntiAddictGameEnd() {
        antiAddictGameStarted = false;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        antiAddictExecuted.add(ret);
    }

    public static void reportGameRoleInfo(String serverId, String serverName, String roleId, String roleName,
                                          long roleCreateTime, long roleLevel, long totalCharge, Map<String, String> params) {
        reportedRole = new Object[]{serverId, serverName, roleId, roleName, roleCreateTime, roleLevel};
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, PayListener listener) {
        payListener = listener;
        listener.OnPayNotify(rechargeAnswer.apply(saveValue));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = new Object[]{requestCode, resultCode, data};
    }
}
