/*
 * OkHttp interceptor that sets the Content-Type given at construction on every outgoing request
 * before passing it down the chain.
 */
package com.garnelin.request;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 设置请求的 Content-Type
 */
public class ContentTypeInterceptor implements Interceptor
{
    private final String contentType;

    public ContentTypeInterceptor(Context context, String contentType)
    {
        this.contentType = contentType;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException
    {
        // The builder's header() replaces any Content-Type header already on the request rather
        // than adding a second one.
        return chain.proceed(chain.request().newBuilder()
                .header("Content-Type", contentType)
                .build());
    }
}
