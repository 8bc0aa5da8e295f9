/*
 * Sends JSON bodies through ApiService.requestJsonPath from a lazily created singleton with its
 * own static OkHttpClient and Retrofit. init must come first: it loads the flag, builds the client
 * with the JSON interceptors, and binds Retrofit to the first base URL. request turns the raw
 * string into a body, runs the call on an Rx io thread, and treats a top-level code of 1 as
 * Success. Every failure, whether thrown synchronously or emitted later, ends in dispatchError.
 */
package com.garnelin.request.request;

import android.content.Context;

import com.garnelin.request.ContentTypeInterceptor;
import com.garnelin.request.JsonInterceptor;
import com.garnelin.request.interfaces.IRequestCallback;
import com.garnelin.request.models.RequestCode;
import com.garnelin.request.models.service.ApiService;
import com.garnelin.request.utils.Logger;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class JsonPathRequest extends BaseRequest
{
    public volatile static JsonPathRequest instance;

    /**
     * Separate from the other request classes' clients and built only on the first init, so later
     * init calls never rebuild it.
     */
    public volatile static OkHttpClient httpClient;

    public volatile static Retrofit retrofit;

    /**
     * Lazily creates the singleton under the class lock. Because instance is volatile, readers
     * outside the lock see a fully constructed object.
     */
    public static JsonPathRequest getInstance()
    {
        if (instance == null)
        {
            synchronized (JsonPathRequest.class)
            {
                if (instance == null)
                {
                    instance = new JsonPathRequest();
                }
            }
        }
        return instance;
    }


    /**
     * 获取Base Request拦截器
     *
     * @return Base Request拦截器
     */
    @Override
    public final List getInterceptors()
    {
        try
        {
            List<Interceptor> interceptors = new ArrayList<>();
            // Built during createHttpClient, after super.init has set appContext and
            // lowerOkHttpVersion. A constructor failure yields the empty list, which makes
            // createHttpClient add ResponseInterceptor.
            interceptors.add(new ContentTypeInterceptor(appContext, "application/json;charset=utf-8"));
            interceptors.add(new JsonInterceptor(lowerOkHttpVersion));
            return interceptors;
        } catch (Exception exception)
        {
            Logger.error(exception);
            return Collections.emptyList();
        }
    }


    @Override
    public void init(Context context, String baseUrl)
    {
        // Must run first, so that getInterceptors sees the loaded flag and appContext when the
        // client is built below.
        super.init(context, baseUrl);

        // 初始化 OkHttpClient
        if (httpClient == null)
        {
            synchronized (JsonPathRequest.class)
            {
                if (httpClient == null)
                {
                    httpClient = createHttpClient(context);
                }
            }
        }

        // Only the first init's baseUrl is used; a second call with another URL leaves retrofit
        // unchanged.
        if (retrofit == null)
        {
            synchronized (JsonPathRequest.class)
            {
                if (retrofit == null)
                {

                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .client(httpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .build();
                }
            }
        }
    }

    /**
     * Only IRequestCallback is accepted, so on failure the callback receives the message but never
     * the data.
     */
    public void request(String path,
                        String dataParamsRaw, Map<String, String> headerParams,
                        IRequestCallback callback)
    {
        Logger.debug("Json Request path : " + path + " , Params : " + dataParamsRaw + " , Header : " + headerParams);

        try
        {
            // Any exception from building the body, or from a null retrofit before init, is caught
            // below and reported via dispatchError instead of reaching the caller.
            RequestBody requestBody = createJsonBody(dataParamsRaw);

            ApiService apiService = retrofit.create(ApiService.class);
            apiService.requestJsonPath(path, requestBody, headerParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnNext(jsonResponse -> {
                        Logger.debug("Json Path 请求成功 , 响应数据 : " + jsonResponse);

                        // A code of 1 means Success; for example, code 0 calls onFailed with the
                        // response message.
                        if (jsonResponse.code == 1)
                        {
                            dispatchResponse(callback, RequestCode.Success, jsonResponse);
                        } else
                        {
                            dispatchResponse(callback, RequestCode.Failed, jsonResponse);
                        }
                    })
                    .observeOn(Schedulers.io())
                    .onErrorComplete(throwable -> {
                        // Also receives exceptions thrown inside doOnNext, so a failure in
                        // dispatchResponse is reported as an error rather than lost.
                        Logger.debug("Json Path onErrorComplete");
                        dispatchError(callback, throwable);
                        return true; // 返回 true 表示错误已处理，不再传递给其他错误处理机制
                    })
                    .observeOn(Schedulers.io())
                    .subscribe();
        } catch (Exception exception)
        {
            // Reports setup failures with the same message rules as errors raised after
            // subscription.
            dispatchError(callback, exception);
        }
    }
}
