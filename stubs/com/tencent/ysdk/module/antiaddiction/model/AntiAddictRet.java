package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for the YSDK sign-in and billing service, which no registry serves: only the members that the
 * channel plug-in calls. It is not the real service.
 */
public class AntiAddictRet {
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{type=" + type + ", modal=" + modal + ", title=" + title + ", content=" + content + ", url=" + url + "}";
    }
}
