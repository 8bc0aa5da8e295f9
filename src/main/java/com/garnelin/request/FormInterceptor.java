/*
 * Logs form requests and responses exactly as JsonInterceptor does; only the class name in the log
 * differs.
 */
package com.garnelin.request;

/**
 * 表单请求的日志拦截器，处理方式与 JSON 请求相同
 */
public class FormInterceptor extends JsonInterceptor
{
    public FormInterceptor(boolean lowerOkHttpVersion)
    {
        super(lowerOkHttpVersion);
    }
}
