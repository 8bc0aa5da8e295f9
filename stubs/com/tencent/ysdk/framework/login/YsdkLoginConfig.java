/*
 * Login options are public fields set through a builder whose create() returns the same object
 * each time. platforms starts as an empty array, which loginWithUi treats as QQ.
 */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Map;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public class YsdkLoginConfig {

    public enum YsdkLoginUiOrientation {
        SENSOR_PORTRAIT, SENSOR_LANDSCAPE
    }

    public boolean phoneLogin;
    public String couponActivity;
    public boolean autoLogin;
    public boolean skipAntiAddiction;
    public boolean antiAddictionDialog;
    public boolean showCloseButton;
    public boolean showLoginFailToast;
    public YsdkLoginUiOrientation orientation;
    public Map<String, String> privacyInfo;
    public ePlatform[] platforms = new ePlatform[0];

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configPhoneLoginPlatform(boolean value) {
            config.phoneLogin = value;
            return this;
        }

        public Builder configCouponViewShownInActivityClassName(String value) {
            config.couponActivity = value;
            return this;
        }

        public Builder configYsdkAutoLogin(boolean value) {
            config.autoLogin = value;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean value) {
            config.skipAntiAddiction = value;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean value) {
            config.antiAddictionDialog = value;
            return this;
        }

        public Builder configShowCloseButton(boolean value) {
            config.showCloseButton = value;
            return this;
        }

        public Builder configShowLoginFailToast(boolean value) {
            config.showLoginFailToast = value;
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation value) {
            config.orientation = value;
            return this;
        }

        public Builder configPrivacyInfo(Map<String, String> value) {
            config.privacyInfo = value;
            return this;
        }

        public Builder configLoginPlatform(ePlatform... value) {
            config.platforms = value;
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
