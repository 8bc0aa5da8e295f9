/*
 * OkHttp interceptor that adds the SDK version, a fixed android platform value and, when a Context
 * was given, the app's package name as headers on every request before it continues down the
 * chain.
 */
package com.garnelin.request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.garnelin.request.models.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加 SDK 公共请求头
 */
public class HeaderInterceptor implements Interceptor
{
    private final Context context;

    public HeaderInterceptor(Context context)
    {
        this.context = context;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException
    {
        Request.Builder builder = chain.request().newBuilder()
                .header("SdkVersion", Constants.SDK_VERSION)
                .header("Platform", "android");
        // A null Context is accepted; the PackageName header is then left off and the other two
        // headers are still sent.
        if (context != null)
        {
            builder.header("PackageName", context.getPackageName());
        }
        return chain.proceed(builder.build());
    }
}
