/*
 * Passes each request on unchanged and logs the response code, the URL of the request that
 * produced the response, and at most the first 64 × 1024 = 65536 bytes of the body.
 */
package com.garnelin.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garnelin.request.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 未配置 ContentTypeInterceptor 时使用的响应日志拦截器
 */
public class ResponseInterceptor implements Interceptor
{
    /**
     * 调用方传入 Context , 此拦截器只打印日志 , 不需要它
     */
    public ResponseInterceptor(Context context)
    {
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException
    {
        Response response = chain.proceed(chain.request());
        // peekBody 不消耗原响应体
        Logger.debug("Response : " + response.code() + " " + response.request().url()
                + " , Body : " + response.peekBody(64 * 1024).string());
        // The caller gets the response exactly as received.
        return response;
    }
}
