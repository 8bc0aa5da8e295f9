/*
 * Logs each request's method, URL and body, then the response code and body. It reads the whole
 * response body into a string and builds an equal body, so callers further up can still read it.
 * The constructor flag picks which OkHttp factory builds that new body.
 */
package com.garnelin.request;

import androidx.annotation.NonNull;

import com.garnelin.request.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 打印请求与响应，响应体读出后按 OkHttp 版本重新创建
 */
public class JsonInterceptor implements Interceptor
{
    private final boolean lowerOkHttpVersion;

    public JsonInterceptor(boolean lowerOkHttpVersion)
    {
        this.lowerOkHttpVersion = lowerOkHttpVersion;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException
    {
        Request request = chain.request();
        // Stays empty for requests without a body, so the log line is still printed.
        String body = "";
        if (request.body() != null)
        {
            Buffer buffer = new Buffer();
            // writeTo copies the body into a local buffer only for logging; the request object
            // itself is passed on unchanged.
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Logger.debug(getClass().getSimpleName() + " 请求 : " + request.method() + " " + request.url() + " , Body : " + body);

        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody == null)
        {
            return response;
        }
        MediaType mediaType = responseBody.contentType();
        // The whole body is held in memory as text, decoded with the charset of its media type.
        String content = responseBody.string();
        Logger.debug(getClass().getSimpleName() + " 响应 : " + response.code() + " , Body : " + content);

        // 响应体只能读取一次，需重新创建后再交给下一层
        ResponseBody newBody = lowerOkHttpVersion
                ? ResponseBody.create(mediaType, content)
                : ResponseBody.Companion.create(content, mediaType);
        // Only the body is swapped; code, headers and the rest of the response are kept by
        // newBuilder.
        return response.newBuilder().body(newBody).build();
    }
}
