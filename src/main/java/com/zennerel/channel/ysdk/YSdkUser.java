/*
 * Connects YSDK login, logout, role reporting, crash extras and anti-addiction prompts to the
 * ChannelProxyUser contract through one lazily created instance. initChannelSdk reads meta-data,
 * configures YSDK, registers the listeners and builds loginConfig, and only then calls
 * onChannelInit. login relies on that loginConfig, which stays null until initChannelSdk finishes.
 * Login results come from two places, the UI callback and the UserListener, and both pass through
 * channelLoginResult. That method turns the tokens into JSON, starts the anti-addiction game state
 * and sets isLogin, which logout later clears. Anti-addiction notices go to executeInstruction,
 * which uses the executeAntiAddict flag so that only one prompt is on screen at a time.
 */
package com.zennerel.channel.ysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatButton;

import com.zennerel.channel.models.MetaData;
import com.zennerel.sdk.channel.ChannelProxyUser;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.utils.Logger;
import com.sdk.common.utils.MetaDataUtils;
import com.sdk.common.utils.ResourceHelper;
import com.sdk.common.utils.ScreenUtils;
import com.sdk.treaty.TreatyManager;
import com.sdk.treaty.models.TreatyType;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * YSDK 渠道用户功能实现
 */
public class YSdkUser extends ChannelProxyUser
{
    /**
     * Marked volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed object, as double-checked locking requires.
     */
    private static volatile YSdkUser instance;
    /**
     * The outer null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static YSdkUser getInstance()
    {
        if (instance == null)
        {
            synchronized (YSdkUser.class)
            {
                if (instance == null)
                {
                    instance = new YSdkUser();
                }
            }
        }
        return instance;
    }

    /**
     * Set to true only in the success branch of channelLoginResult and back to false only in
     * logout. login reads it to choose between autoLogin and the login UI.
     */
    private boolean isLogin = false;
    /**
     * True while an anti-addiction dialog or web popup from executeInstruction is on screen. Each
     * prompt's own button resets it to false.
     */
    private boolean executeAntiAddict = false;
    /**
     * Assigned at the end of initChannelSdk. Every loginWithUi call in this class passes it, so it
     * must be set before any of them run.
     */
    private YsdkLoginConfig loginConfig;

    /**
     * Inverted form of the flag, so that the guards in executeInstruction read as permission
     * checks.
     */
    private boolean canExecuteAntiAddict()
    {
        return !this.executeAntiAddict;
    }

    private void setExecuteAntiAddict(boolean executeAntiAddict)
    {
        this.executeAntiAddict = executeAntiAddict;
    }

    /**
     * The order of steps matters. setMainActivity is called before YSDKApi.init, the listeners and
     * callbacks are registered after it, and onChannelInit comes last, once loginConfig exists.
     */
    @Override
    protected void initChannelSdk(JSONObject params)
    {
        // 读取 meta-data 配置
        String mainActivity = MetaDataUtils.loadMetaDataValue(mActivity, MetaData.MAIN_ACTIVITY, "");
        Logger.debug("YSdk --> MainActivity : " + mainActivity);
        // Defaults to true when the meta-data key is absent. Its value is passed to
        // configYsdkAutoLogin below.
        boolean isAutoGame = MetaDataUtils.loadMetaDataValue(mActivity, MetaData.IS_AUTO_GAME, true);
        Logger.debug("YSdk --> isAutoGame : " + isAutoGame);

        // TextUtils.isEmpty is true for both null and "". In that case the method reports 404101
        // and returns before YSDKApi.init. No listener is registered, loginConfig stays null and
        // onChannelInit is never called.
        if (TextUtils.isEmpty(mainActivity))
        {
            onChannelResult(404101, "MAIN_ACTIVITY 配置异常");
            return;
        }

        // 设置MainActivity
        YSDKApi.setMainActivity(mainActivity);

        // 配置debug模式,开启日志调试，关闭调试
        if (isChannelDebug())
        {
            Logger.debug("YSdk --> 开启防沉迷调试的日志");
            YSDKApi.setAntiAddictLogEnable(true);
        }
        else
        {
            // Disabled explicitly whenever channel debug is off, so the YSDK anti-addiction log
            // setting always follows isChannelDebug.
            YSDKApi.setAntiAddictLogEnable(false);
        }

        // 是否显示调试图标,默认不显示
        boolean showDebugIcon = MetaDataUtils.loadMetaDataValue(mActivity, MetaData.SHOW_DEBUG_ICON, false);
        Logger.debug("YSdk --> ShowDebugIcon : " + showDebugIcon);
        if (showDebugIcon)
        {
            // Shown only when the SHOW_DEBUG_ICON meta-data is true; it defaults to false.
            YSDKApi.showDebugIcon(mActivity);
        }

        // 渠道初始化
        YSDKApi.init();

        // 设置YSDK用户行为监听
        YSDKApi.setUserListener(userListener);

        // 设置Bugly日志回调监听
        YSDKApi.setBuglyListener(buglyListener);

        // 设置防沉迷回调监听
        YSDKApi.setAntiAddictListener(antiAddictListener);

        // 设置防沉迷弹窗关闭监听
        YSDKApi.setAntiRegisterWindowCloseListener(windowCloseListener);

        // 截取当前界面（去掉状态栏部分）
        YSDKApi.setScreenCapturer(() -> {
            // YSDK calls this capturer to get a bitmap of the current screen. It reads the decor
            // view's drawing cache and drops the status bar rows at the top.
            View cv = mActivity.getWindow().getDecorView();
            // The drawing cache has to be enabled and built before getDrawingCache below can
            // return a bitmap of the view.
            cv.setDrawingCacheEnabled(true);
            cv.buildDrawingCache();

            Rect frame = new Rect();
            cv.getWindowVisibleDisplayFrame(frame);
            // frame.top is the distance from the top of the screen to the visible window area, and
            // it is used here as the status bar height.
            int statusBarHeight = frame.top;

            WindowManager wm = mActivity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // For example, a 1080 x 2340 display with frame.top 72 gives realHeight 2268, so the
            // crop covers rows 72 to 2339 across the full 1080-pixel width.
            int realHeight = height - statusBarHeight;

            // The crop starts at x 0 and y statusBarHeight. The region has to fit inside the cache
            // bitmap, or Bitmap.createBitmap throws IllegalArgumentException.
            Bitmap bmp = Bitmap.createBitmap(cv.getDrawingCache(), 0, statusBarHeight, width, realHeight);
            // Once the cropped bitmap exists, the cache is destroyed and disabled again, which
            // puts the decor view back in its earlier drawing-cache state.
            cv.destroyDrawingCache();
            cv.setDrawingCacheEnabled(false);
            return bmp;
        });

        // 设置分享回调监听
        ShareApi.getInstance().regShareCallBack(new ShareCallBack()
        {
            @Override
            public void onCancel(ShareRet shareRet)
            {
                // The share callbacks only log. None of them reports a result to the channel
                // layer.
                Logger.debug("YSdk --> 分享用户取消！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
            }

            @Override
            public void onError(ShareRet shareRet)
            {
                Logger.debug("YSdk --> 分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode //
                        + " 错误信息：" + shareRet.retMsg + " 透传信息：" + shareRet.extInfo);

            }

            @Override
            public void onSuccess(ShareRet shareRet)
            {
                Logger.debug("YSdk --> 分享成功！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
            }
        });

        // 设置登录config
        YsdkLoginConfig.YsdkLoginUiOrientation orientation //
                = ScreenUtils.isScreenPortrait(mActivity) //
                ? YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_PORTRAIT //
                : YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE; //

        // Defaults to false. The same value enables phone login in the builder and adds
        // ePlatform.Phone to the platform list below.
        boolean showPhoneLogin = MetaDataUtils.loadMetaDataValue(mActivity, MetaData.IS_SHOW_PHONE_LOGIN, false);
        Logger.log("YSdk --> isShowPhoneLogin : " + showPhoneLogin);

        // Each key is the label passed to configPrivacyInfo, and each value is the URL that
        // TreatyManager returns for that treaty type.
        Map<String, String> treatys = new HashMap<>();
        treatys.put("<用户协议>", TreatyManager.getTreatyUrl(mActivity, TreatyType.USER_TREATY));
        treatys.put("<隐私协议>", TreatyManager.getTreatyUrl(mActivity, TreatyType.USER_PRIVACY));
        YsdkLoginConfig.Builder builder //
                = new YsdkLoginConfig.Builder() //
                .configPhoneLoginPlatform(showPhoneLogin) // 是否开启手机号登录
                .configCouponViewShownInActivityClassName(mActivity.getClass().getName()) // 当前Activity类名
                .configYsdkAutoLogin(isAutoGame) // 是否按照YSDK逻辑自动登陆
                .configSkipYsdkAntiAddiction(false) // 不跳过YSDK防沉迷
                .configYsdkAntiAddictionDialog(true) // 使用YSDK防沉迷弹窗
                .configShowCloseButton(false) // 登陆界面不显示关闭按钮
                .configShowLoginFailToast(true) // 登陆失败显示YSDK错误toast
                .configLoginUiOrientation(orientation) // 登陆界面方向
                .configPrivacyInfo(treatys);
        // With showPhoneLogin true the list is QQ, WX and Phone; otherwise it is only QQ and WX.
        if (showPhoneLogin)
        {
            builder.configLoginPlatform(ePlatform.QQ, ePlatform.WX, ePlatform.Phone);
        }
        else
        {
            builder.configLoginPlatform(ePlatform.QQ, ePlatform.WX);
        }
        // Built only after every option is set. From here on, all loginWithUi calls share this one
        // config.
        loginConfig = builder.create();
        // Called only on the success path, after loginConfig is assigned, so a login started in
        // response to the init result gets a non-null config.
        onChannelInit();
    }


    @Override
    public void login()
    {
        Logger.debug("YSdk --> Login , isLogin : " + isLogin);
        // isLogin becomes true after a successful login result and false again on logout. While
        // logged in, later calls use autoLogin instead of the login UI.
        if (isLogin)
        {
            YSDKApi.autoLogin();
        }
        else
        {
            // 带界面登录
            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
        }
    }

    /**
     * Called directly and also from failed login results, wakeup flags and the anti-addiction
     * dialogs. It ends the anti-addiction game state that channelLoginResult started, logs out of
     * YSDK, clears isLogin so the next login shows the UI, and then reports the logout.
     */
    @Override
    public void logout()
    {
        Logger.debug("YSdk --> Logout");
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.logout();
        isLogin = false;
        onChannelLogoutResult();
    }

    /**
     * Left empty, and supportExitGameMethod returns false.
     */
    @Override
    public void exitGame(Activity activity)
    {

    }

    /**
     * An empty role create time is sent as 0L. Otherwise the create time and role level are parsed
     * as longs, so "12345" becomes 12345L. A non-numeric string makes Long.parseLong throw
     * NumberFormatException, which leaves the method before onChannelSubmitGameInfoResult is
     * called.
     */
    @Override
    public void submitExtraData(MergeUserExtraData mergeUserExtraData)
    {
        Logger.debug("YSdk --> SubmitExtraData , " + mergeUserExtraData);
        YSDKApi.reportGameRoleInfo( //
                mergeUserExtraData.getServerId(), // 区服id
                mergeUserExtraData.getServerName(), // 区服名称
                mergeUserExtraData.getRoleId(), // 角色id
                mergeUserExtraData.getRoleName(), // 角色名称
                !mergeUserExtraData.getRoleCreateTime().isEmpty() ? Long.parseLong(mergeUserExtraData.getRoleCreateTime()) : 0L, //
                Long.parseLong(mergeUserExtraData.getRoleLevel()), 0L, null);
        // Called right after reportGameRoleInfo returns, without looking at any result from it.
        onChannelSubmitGameInfoResult();
    }

    @Override
    public void realName(JSONObject params)
    {

    }

    /**
     * Reports false here and for real-name support, matching the empty exitGame and realName
     * bodies. Only logout is reported as supported.
     */
    @Override
    public boolean supportExitGameMethod()
    {
        return false;
    }

    @Override
    public boolean supportLogoutMethod()
    {
        return true;
    }

    @Override
    public boolean supportRealNameMethod()
    {
        return false;
    }

    /**
     * Shared by onYsdkLoginSuccess and by both success paths of OnLoginNotify. The ret value is
     * checked again here, so a nonzero ret always goes to the failure branch, whatever the flag
     * is.
     */
    public void channelLoginResult(UserLoginRet userLoginRet)
    {
        if (userLoginRet.ret == 0)
        {
            // Record values 1 and 2 each show a toast. Any other value shows none but is still
            // sent as "platform" in the JSON.
            int record = YSDKApi.getLoginRecord(userLoginRet); // 获取登录记录
            String accessToken = userLoginRet.getAccessToken(); // 获取accessToken
            String payToken = userLoginRet.getPayToken(); // 获取payToken
            String openId = userLoginRet.open_id;
            int flag = userLoginRet.flag;
            String msg = userLoginRet.msg;
            String pf = userLoginRet.pf;
            String pfKey = userLoginRet.pf_key;

            if (record == 1)
            {
                showToast("QQ授权成功");
            }
            else if (record == 2)
            {
                showToast("微信授权成功");
            }
            // If building the JSON throws, the error is only logged and onChannelLoginResult is
            // skipped. The game-start and isLogin steps below still run.
            try
            {
                JSONObject data = new JSONObject();
                data.put("platform", record);
                data.put("flag", flag);
                data.put("msg", msg);
                data.put("user_type", userLoginRet.getUserType());
                data.put("login_type", userLoginRet.getLoginType());
                data.put("open_id", openId);
                data.put("pf", pf);
                data.put("pf_key", pfKey);
                data.put("payToken", payToken);
                data.put("accessToken", accessToken);
                onChannelLoginResult(data);
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
            // 设置为开始游戏状态
            YSDKApi.setAntiAddictGameStart();
            // Setting this makes later login calls use autoLogin instead of opening the login UI.
            isLogin = true;
        }
        else
        {
            // The failure is reported as 404103 with YSDK's message. logout then clears the state
            // and also reports a logout result.
            onChannelResult(404103, userLoginRet.msg);
            logout();
        }
    }

    /**
     * Dispatches on ret first: 0 is success. Any other ret is handled by flag, which leads to one
     * of four things: the login UI opens again, the user is logged out, an error code is reported,
     * or the message is only logged. A flag that no case lists leaves the switch with nothing
     * done.
     */
    private final UserListener userListener = new UserListener()
    {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet)
        {
            Logger.debug("YSdk --> OnLoginNotify , Ret : " + userLoginRet);
            switch (userLoginRet.ret)
            {
                case 0:
                {
                    // 登陆成功
                    channelLoginResult(userLoginRet);
                }
                break;
                default:
                {
                    // With a nonzero ret and flag 0, control still goes to channelLoginResult.
                    // That method checks ret again, so it reports 404103 and logs out.
                    switch (userLoginRet.flag)
                    {
                        case 0:
                        {
                            Logger.log("YSdk --> 成功 , " + userLoginRet.msg);
                            channelLoginResult(userLoginRet);
                        }
                        break;
                        case -1:
                        {
                            Logger.log("YSdk --> 错误 , Code : " + userLoginRet.errorCode + " , " + userLoginRet.msg);
                            onChannelResult(404103, "错误 , Code : " + userLoginRet.errorCode + " , " + userLoginRet.msg);
                        }
                        break;
                        case 3000:
                        {
                            Logger.log("YSdk --> 单机账号登录失败 引导用户再次尝试");
                            // Reopens the login UI with the same config and callback, so the
                            // retry's result also arrives at onYsdkLoginSuccess.
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 3201:
                        {
                            Logger.log("YSdk --> 没有查询到信息 再次调用接口重试");
                            logout();
                        }
                        break;
                        case 6001:
                        {
                            Logger.log("YSdk --> 没有查询到信息 再次调用接口重试");
                        }
                        // 继续执行 7001 的处理
                        case 7001:
                        {
                            Logger.log("YSdk --> 方法已经废弃");
                            logout();
                        }
                        break;
                        case 4001:
                        {
                            Logger.log("YSdk --> 用户取消支付 引导用户重试");
                            // Flags 4001 and 4002 report 404104 but do not log out, so the login
                            // state is kept.
                            onChannelResult(404104, "用户取消支付 引导用户重试");
                        }
                        break;
                        case 4002:
                        {
                            Logger.log("YSdk --> 支付参数错误  检查参数以后.引导用户重试");
                            onChannelResult(404104, "支付参数错误  检查参数以后.引导用户重试");
                        }
                        break;
                        case 5001:
                        {
                            Logger.log("YSdk --> 没有获取到应用宝登录态");
                            logout();
                        }
                        break;
                        case 5002:
                        {
                            Logger.log("YSdk --> 暂不支持的登录类型");
                            logout();
                        }
                        break;
                        case 1001:
                        {
                            Logger.log("YSdk --> 手Q返回用户取消 引导用户重新授权或者分享");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 1002:
                        {
                            Logger.log("YSdk --> 手Q返回登陆失败 引导用户重新授权");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 1003:
                        {
                            Logger.log("YSdk --> 手Q提示登录时网路异常 引导用户检查网络后重试");
                            logout();
                        }
                        break;
                        // 未安装手Q
                        case 1004:
                        {
                            Logger.log("YSdk --> 用户手机没有安装手Q 引导用户安装手Q后重试");
                            logout();
                        }
                        break;
                        // 手Q版本太低
                        case 1005:
                        {
                            Logger.log("YSdk --> 用户手机手Q版本太低 引导用户升级手Q后重试");
                            logout();
                        }
                        break;
                        // 未安装微信
                        case 2000:
                        {
                            Logger.log("YSdk --> 用户手机没有安装微信 引导用户安装微信后重试");
                            logout();
                        }
                        break;
                        // 微信版本太低
                        case 2001:
                        {
                            Logger.log("YSdk --> 用户手机微信版本太低 引导用户升级微信后重试");
                            logout();
                        }
                        break;
                        case 2002:
                        {
                            Logger.log("YSdk --> 用户取消授权 引导用户重新授权或者分享");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 2003:
                        {
                            Logger.log("YSdk --> 用户拒绝授权 引导用户重新授权");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 2004:
                        {
                            Logger.log("YSdk --> 微信返回登陆失败 引导用户重新授权");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 3100:
                        {
                            Logger.log("YSdk --> 本地票据不可用 引导用户重新授权");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        // 用户账号没有实名认证
                        case 3101:
                        {
                            Logger.log("YSdk --> 用户账号没有实名认证 引导用户重新授权并认证权");
                            logout();
                        }
                        break;
                        case 3102:
                        {
                            // Only logs. Nothing is reported to the channel layer for this flag.
                            Logger.log("YSdk --> YSDK 自动登录中 无需关注,可以按照成功处理");
                        }
                        break;
                        case 3103:
                        {
                            Logger.log("YSdk --> 用户需要实名认证，游戏方取消超时验证逻辑，无需通知用户");

                            // Reports 404103 with a fixed message asking for real-name
                            // verification, and does not log out.
                            onChannelResult(404103, "您的账号没有进行实名认证，请实名认证后重试");
                        }
                        break;
                        case 3104:
                        {
                            Logger.log("YSdk --> YSDK 免登录信息校验失败");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 3105:
                        {
                            Logger.log("YSdk --> 用户退出登录");
                            logout();
                        }
                        break;
                        case 3301:
                        {
                            Logger.log("YSdk --> 应用被拉起时无登陆态 显示登录按钮,引导用户授权");
                            YSDKApi.loginWithUi(loginConfig, mActivity, loginCallback);
                        }
                        break;
                        case 3302:
                        {
                            Logger.log("YSdk --> YSDK自动登录中 游戏无需关注（登陆结束结果会通过LoginNotify回调）");
                        }
                        break;
                        case 3303:
                        {
                            Logger.log("YSdk --> 拉起游戏时存在异账号 游戏需要弹框让用户选择登入游戏的账号");
                            logout();
                        }
                        break;
                    }
                }
                break;
            }
        }

        // Only builds a text summary and logs it. Nothing from the relation result is stored or
        // passed on.
        @Override
        public void OnRelationNotify(UserRelationRet relationRet)
        {
            Logger.debug("YSdk --> OnRelationNotify , Ret : " + relationRet);
            StringBuilder sbuff = new StringBuilder();
            sbuff.append("flag:").append(relationRet.flag).append("\n") //
                    .append("msg:").append(relationRet.msg).append("\n") //
                    .append("platform:").append(relationRet.platform).append("\n"); //
            // A null or empty persons list gets a fallback line. Otherwise only the first entry is
            // read, and any further persons are ignored.
            if (relationRet.persons != null && !relationRet.persons.isEmpty())
            {
                PersonInfo info = relationRet.persons.firstElement();
                sbuff.append("UserInfoResponse json:\n") //
                        .append("nick_name: ").append(info.nickName).append("\n") //
                        .append("open_id: ").append(info.openId).append("\n") //
                        .append("userId: ").append(info.userId).append("\n") //
                        .append("gender: ").append(info.gender).append("\n") //
                        .append("picture_small: ").append(info.pictureSmall).append("\n") //
                        .append("picture_middle: ").append(info.pictureMiddle).append("\n") //
                        .append("picture_large: ").append(info.pictureLarge).append("\n") //
                        .append("provice: ").append(info.province).append("\n") //
                        .append("city: ").append(info.city).append("\n") //
                        .append("country: ").append(info.country).append("\n"); //
            }
            else
            {
                sbuff.append("relationRet.persons is bad");
            }
            Logger.log("YSdk --> OnRelationNotify , " + sbuff);
        }

        // Flag 3302 returns with no action, and 3303 asks the user which account to keep. Flag
        // 3301 and every other flag log out.
        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet)
        {
            Logger.debug("YSdk --> OnWakeupNotify , Ret : " + wakeupRet);
            // YSDK 自动登录中 无需关注
            if (3302 == wakeupRet.flag)
            {
                return;
            }
            // 拉起游戏时存在异账号 游戏需要弹框让用户选择登入游戏的账号
            else if (3303 == wakeupRet.flag)
            {
                //异账号同屏 游戏方弹框让用户选择
                mActivity.runOnUiThread(() -> {
                    // Built inside runOnUiThread, so the dialog is created and shown on the
                    // activity's UI thread.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("异账号提示");
                    builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                    builder.setPositiveButton("本地账号", (dialog, which) -> {
                        showToast("选择使用本地账号");
                        // false keeps the local account. If switchUser returns false, the user is
                        // logged out. Closing the dialog without pressing a button changes
                        // nothing, because only the button handlers act.
                        if (!YSDKApi.switchUser(false))
                        {
                            logout();
                        }
                    });
                    builder.setNeutralButton("拉起账号", (dialog, which) -> {
                        showToast("选择使用拉起账号");
                        // true switches to the account the game was launched with. A false return
                        // logs out, as with the other button.
                        if (!YSDKApi.switchUser(true)) //
                        {
                            logout();
                        }
                    });
                    builder.show();
                });
            }
            // 应用被拉起时无登陆态
            else if (3301 == wakeupRet.flag)
            {
                logout();
            }
            else
            {
                logout();
            }
        }
    };

    /**
     * Supplies extra data for Bugly crash reports: an empty byte array and a message ending in a
     * local timestamp.
     */
    private final BuglyListener buglyListener = new BuglyListener()
    {
        @Override
        public byte[] OnCrashExtDataNotify()
        {
            Logger.debug("YSdk --> OnCrashExtDataNotify");
            return new byte[0];
        }

        @Override
        public String OnCrashExtMessageNotify()
        {
            Logger.debug("YSdk --> OnCrashExtMessageNotify");
            Date date = new Date();
            // A new SimpleDateFormat is made on each call, so no formatter instance is shared
            // between calls.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Logger.log("time:" + dateFormat.format(date));
            // date is formatted a second time here; it is the same Date, so the logged time and
            // the returned time match.
            return "new Upload extra crashing message for bugly on " + dateFormat.format(date);
        }
    };

    /**
     * Handles types 1, 2 and 3. Any other type shows nothing and reports nothing. Each prompt that
     * is shown is reported to YSDK with the current time in milliseconds. Any exception thrown
     * here is caught and logged.
     */
    public void executeInstruction(AntiAddictRet antiAddictRet)
    {
        Logger.log("YSdk --> executeInstruction , " + antiAddictRet);
        try
        {
            // Copied into a local variable so the close-button lambda for type 3 can read it.
            int modal = antiAddictRet.modal;

            switch (antiAddictRet.type)
            {
                case 1: // 提示弹窗，关闭后继续游戏
                {
                    // canExecuteAntiAddict returns true when no prompt is showing. The flag is
                    // set before the dialog is built, and only the dialog's own button clears it
                    // again.
                    if (canExecuteAntiAddict())
                    {
                        setExecuteAntiAddict(true);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(antiAddictRet.title);
                        builder.setMessage(antiAddictRet.content);
                        // Only clears the flag. Play continues with the login state unchanged.
                        builder.setPositiveButton("知道了", (dialog, which) -> setExecuteAntiAddict(false));
                        // The dialog cannot be cancelled, so its button is the only way to close
                        // it and therefore the only path that clears the flag.
                        builder.setCancelable(false);
                        builder.show();
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                    }
                }
                break;
                case 2: // 提示弹窗，关闭后登出
                {
                    if (canExecuteAntiAddict())
                    {
                        setExecuteAntiAddict(true);

                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle(antiAddictRet.title);
                        builder.setMessage(antiAddictRet.content);
                        // Logs out first and then clears the flag, so another prompt can appear
                        // after the logout.
                        builder.setPositiveButton("知道了", (dialog, which) -> {
                            logout();
                            setExecuteAntiAddict(false);
                        });
                        builder.setCancelable(false);
                        builder.show();
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                    }
                }
                break;
                case 3: // 网页弹窗
                {
                    if (canExecuteAntiAddict())
                    {
                        setExecuteAntiAddict(true);
                        // 关闭时 modal 为 1 则登出
                        View popLayout = View.inflate(mActivity, ResourceHelper.getLayoutId(mActivity, "channel_ysdk_dialog_web"), null);
                        WebView webView = popLayout.findViewById(ResourceHelper.getViewId(mActivity, "channel_ysdk_web"));
                        // JavaScript is enabled for the page. Setting a plain WebViewClient makes
                        // links open inside this WebView rather than being handed to another app.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.setWebViewClient(new WebViewClient());
                        webView.loadUrl(antiAddictRet.url);

                        // The popup size is a fixed 1000 x 1000 pixels, whatever the screen size.
                        PopupWindow popupWindow = new PopupWindow(popLayout, 1000, 1000);
                        popupWindow.setTouchable(true);
                        // Touches outside the popup do not dismiss it. The close button below is
                        // the only path that dismisses it and clears the flag.
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());

                        AppCompatButton close = popLayout.findViewById(ResourceHelper.getViewId(mActivity, "channel_ysdk_close_btn"));
                        // With modal 1 the user is logged out before the popup closes. Any other
                        // modal value only closes it. In both cases the flag is cleared last.
                        close.setOnClickListener(v -> {
                            if (modal == 1)
                            {
                                logout();
                            }
                            popupWindow.dismiss();
                            setExecuteAntiAddict(false);
                        });

                        // Centred on the screen with zero offsets. popLayout itself is passed as
                        // the parent view.
                        popupWindow.showAtLocation(popLayout, Gravity.CENTER, 0, 0);
                        YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                    }
                }
                break;
            }
        }
        catch (Exception e)
        {
            Logger.error(e);
        }
    }

    /**
     * Login-limit and time-limit notices both go to executeInstruction, so they share its guard
     * against showing two prompts at once.
     */
    private final AntiAddictListener antiAddictListener = new AntiAddictListener()
    {
        @Override
        public void onLoginLimitNotify(AntiAddictRet antiAddictRet)
        {
            Logger.debug("YSdk --> onLoginLimitNotify , Ret : " + antiAddictRet);
            executeInstruction(antiAddictRet);
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet antiAddictRet)
        {
            Logger.debug("YSdk --> onTimeLimitNotify , Ret : " + antiAddictRet);
            executeInstruction(antiAddictRet);
        }
    };

    /**
     * Only logs the close event. It does not change any state in this class.
     */
    private final AntiRegisterWindowCloseListener windowCloseListener = () -> Logger.debug("YSdk --> onWindowClose");

    /**
     * Passed to every loginWithUi call. Only its success and kick-out callbacks do more than log.
     */
    private final IYsdkLoginCallback loginCallback = new IYsdkLoginCallback()
    {
        // Logs and returns false. Nothing is reported to the channel layer from here.
        @Override public boolean onYsdkLoginFail(UserLoginRet userLoginRet)
        {
            Logger.debug("YSdk --> onYSdkLoginFail , Ret : " + userLoginRet);
            return false;
        }

        @Override public void onYsdkLoginSuccess(UserLoginRet userLoginRet, IYsdkLoginController controller)
        {
            Logger.debug("YSdk --> onYSdkLoginSuccess , Ret : " + userLoginRet + " , Controller : " + controller);
            // The controller is told the game login succeeded before the result is processed and
            // passed on by channelLoginResult.
            controller.onGameLoginSuccess();
            channelLoginResult(userLoginRet);

        }

        @Override
        public void onYsdkLoginKickOut(UserLoginRet userLoginRet)
        {
            Logger.debug("YSdk --> onYSdkLoginKickOut , Ret : " + userLoginRet);
            // Reports a logout to the channel layer directly, without going through this class's
            // logout().
            onChannelLogoutResult();
        }

        @Override public void onYsdkLoginUiClose(UserLoginRet userLoginRet)
        {
            Logger.debug("YSdk --> onYSdkLoginUiClose , Ret : " + userLoginRet);
        }

        // Only logs. The anti-addiction prompts in executeInstruction are driven by
        // antiAddictListener, which initChannelSdk registers.
        @Override public void onAntiAddictionLoginLimit(AntiAddictRet antiAddictRet)
        {
            Logger.debug("YSdk --> onAntiAddictionLoginLimit , Ret : " + antiAddictRet);
        }

        // Only logs, like the login-limit callback above.
        @Override public void onAntiAddictionTimeLimit(AntiAddictRet antiAddictRet)
        {
            Logger.debug("YSdk --> onAntiAddictionTimeLimit , Ret : " + antiAddictRet);
        }
    };
}
